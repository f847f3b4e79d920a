/*
 * Shows one rank section of the same layout that UserRanksInfoActivity uses, chosen by the "type"
 * intent extra. The extra's values are the INFO_TYPE constants declared there. A missing extra
 * falls back to the VIP section. The matching branch sets the title and then makes only that
 * section visible.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.UserInfoModel;

public class VIPInfoActivity extends BaseActivity{

	private LinearLayout vipLayout;
	private LinearLayout richLayout;
	private LinearLayout expLayout;
	private LinearLayout charmLayout;
	
	private TextView moneyTxt;
	private TextView vipLvTxt;
	private TextView richTxt;
	
	private UserInfoModel user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info);
		// initView has to run before the switch below, because each show method changes the
		// visibility of a layout it binds.
		initData();
		initView();
		
		String type = getIntent().getStringExtra("type");
		// Only a missing extra gets the default; an unrecognised value matches no case, so no
		// title is set and no section is shown.
		if(type == null){
			type = UserRanksInfoActivity.INFO_TYPE_VIP;
		}
		// A switch on a String compares with equals, so the extra must match a constant exactly,
		// including case.
		switch (type) {
		case UserRanksInfoActivity.INFO_TYPE_VIP:
			initTitlebar(res.getString(R.string.buyer), true);
			showVIPInfo();			
			break;
		case UserRanksInfoActivity.INFO_TYPE_RICH:
			initTitlebar(res.getString(R.string.rich_list), true);
			showRichInfo();
			break;
			
		case UserRanksInfoActivity.INFO_TYPE_EXP:
			initTitlebar(res.getString(R.string.exp_title), true);
			showExpInfo();
			break;
		case UserRanksInfoActivity.INFO_TYPE_CHARM:
			initTitlebar(res.getString(R.string.charm_title), true);
			showCharmInfo();
			break;
		}
		
		
		
		
	}

	private void initView() {
		vipLayout = (LinearLayout) findViewById(R.id.vip_Layout);
		richLayout = (LinearLayout) findViewById(R.id.rich_Layout);
		expLayout = (LinearLayout) findViewById(R.id.exp_Layout);
		charmLayout = (LinearLayout) findViewById(R.id.charm_Layout);
		
		
	}
	
	
	
	private void initData() {
		user=AppDataHelper.getInstance().userInfoManager.getUserInfoModel();
		
	}

	private void showVIPInfo() {
		// Only the visibility changes here; no text is filled into the section.
		vipLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void showRichInfo() {
		richLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void showExpInfo() {
		expLayout.setVisibility(View.VISIBLE);
		
	}
	
	private void showCharmInfo() {
		charmLayout.setVisibility(View.VISIBLE);
		
	}

}
