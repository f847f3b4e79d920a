/*
 * Acts as the passive view for UserRanksInfoPresenter, showing one of four rank sections: VIP,
 * rich, experience or charm. onCreate inflates the layout shared with VIPInfoActivity, binds the
 * four sections and then hands itself to the presenter. The presenter decides which show method to
 * call. That call sets the title, makes the matching section visible and fills its text from a
 * format string resource.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.presenters.UserRanksInfoPresenter;
import com.talrivan.lover.views.IUserRanksInfoView;

/**
 * vip 荣耀 等级 魅力
 */
public class UserRanksInfoActivity extends BaseActivity implements IUserRanksInfoView{

	/**
	 * These type keys are also read by VIPInfoActivity as values of its "type" extra.
	 */
	public static final String INFO_TYPE_VIP = "vipInfo";
	public static final String INFO_TYPE_RICH = "richInfo";
	public static final String INFO_TYPE_EXP = "expInfo";
	public static final String INFO_TYPE_CHARM = "charmInfo";
	
	private LinearLayout vipLayout;
	private LinearLayout richLayout;
	private LinearLayout expLayout;
	private LinearLayout charmLayout;
	
	private TextView vipTxt;
	private TextView richTxt;
	private TextView expTxt;
	private TextView charmTxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_info);
		initView();
		// initView must run first, since the presenter's show calls write to the bound views; the
		// presenter instance is not kept in a field here.
		new UserRanksInfoPresenter(this);
		
	}

	@Override
	public void initUI() {
		
	}

	private void initView() {
		vipLayout = (LinearLayout) findViewById(R.id.vip_Layout);
		vipTxt = (TextView) findViewById(R.id.vip_text);
		
		richLayout = (LinearLayout) findViewById(R.id.rich_Layout);
		richTxt = (TextView) findViewById(R.id.rich_text);
		
		expLayout = (LinearLayout) findViewById(R.id.exp_Layout);
		expTxt = (TextView) findViewById(R.id.exp_text);
		
		charmLayout = (LinearLayout) findViewById(R.id.charm_Layout);
		charmTxt = (TextView) findViewById(R.id.charm_text);
		
		
	}
	
	@Override
	public void showVIPInfo(int vipLv,int nextVipLv) {
		// The title is set here, not in onCreate, so it follows whichever section the presenter
		// shows.
		initTitlebar(res.getString(R.string.buyer), true);
		vipLayout.setVisibility(View.VISIBLE);
		vipTxt.setText(String.format(getString(R.string.user_info_vip), vipLv, nextVipLv));
	}
	@Override
	public void showRichInfo(int richLv,int level,int nextRichLv,int expRange) {
		initTitlebar(res.getString(R.string.rich_list), true);
		richLayout.setVisibility(View.VISIBLE);
		// Arguments fill the placeholders of user_info_rich in this order: richLv, level,
		// nextRichLv, expRange.
		richTxt.setText(String.format(getString(R.string.user_info_rich), richLv, level, nextRichLv, expRange));
	}
	@Override
	public void showExpInfo(int richLv,int nextExpLv,int expRange) {
		initTitlebar(res.getString(R.string.exp_title), true);
		expLayout.setVisibility(View.VISIBLE);
		expTxt.setText(String.format(getString(R.string.user_info_exp), richLv, nextExpLv, expRange));
	}
	@Override
	public void showCharmInfo(int nextRichLv,int richLv,int nextCharmLv,int charmRange) {
		initTitlebar(res.getString(R.string.charm_title), true);
		charmLayout.setVisibility(View.VISIBLE);
		// The values are passed in the order declared, which must match the placeholders in
		// user_info_charm.
		charmTxt.setText(String.format(getString(R.string.user_info_charm), nextRichLv, richLv, nextCharmLv, charmRange));
	}
	
}
