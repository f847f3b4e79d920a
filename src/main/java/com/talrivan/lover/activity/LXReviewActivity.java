/*
 * Lets a reviewer open LXLoverHomePageActivity by typing either a lover id or a user id and
 * pressing the matching search button. The text is parsed as an Integer and passed in an extra
 * named after the id type; an empty field or text that does not parse gives a toast instead of
 * opening the page.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.UnclassifiedTools;

public class LXReviewActivity extends BaseActivity implements View.OnClickListener{
	private EditText loverid,userid;
	private Button loverok,userok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		initViews();
		initTitlebar(getString(R.string.review), true);
	}
	private void initViews() {
		loverid = (EditText) findViewById(R.id.loverid); 
		userid = (EditText) findViewById(R.id.userid);
		loverok = (Button) findViewById(R.id.lover_search);
		userok = (Button) findViewById(R.id.user_search);
		loverok.setOnClickListener(this);
		userok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lover_search:
			// An empty field only shows a prompt toast and opens nothing.
			if (UnclassifiedTools.isEmpty(loverid)) {
				makeToast("请输入loverid");
			}else {
				Intent intent1 = new Intent(LXReviewActivity.this,LXLoverHomePageActivity.class);
				try {
					// new Integer throws NumberFormatException for non-digits or values outside
					// int range, e.g. "abc" or "3000000000".
					intent1.putExtra("loverid", new Integer(loverid.getText().toString()));
				} catch (NumberFormatException e) {
					makeToast("请输入loverid");
					// This break leaves the switch, so startActivity below is skipped when parsing
					// fails.
					break;
				}
				startActivity(intent1);
			}
			break;
		case R.id.user_search:
			if (UnclassifiedTools.isEmpty(userid)) {
				makeToast("请输入userid");
			}else{
				Intent intent1 = new Intent(LXReviewActivity.this,LXLoverHomePageActivity.class);
				try {
					intent1.putExtra("userid", new Integer(userid.getText().toString()));
				} catch (NumberFormatException e) {
					makeToast("请输入userid");
					break;
				}
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
}
