package com.talrivan.lover.activity;

import android.os.Bundle;

import com.talrivan.lover.R;

/**
 * Shows the user agreement, from the register screen's agreement link.
 */
public class AppContentBrowserActivity extends LXWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("title", getString(R.string.user_agreement));
		getIntent().putExtra("url", "file:///android_asset/agreement.html");
		super.onCreate(savedInstanceState);
	}
}
