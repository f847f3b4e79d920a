/*
 * Sets up the about screen with its layout and a title bar with a back control, then fills in the
 * version text.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;

/**
 * "关于" screen from the settings: the app's name and version.
 */
public class AppAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitlebar(getString(R.string.about), true);
		TextView version = (TextView) findViewById(R.id.version);
		// The app's version code is the argument of the version_name format string.
		version.setText(getString(R.string.version_name, app.getVersionCode()));
	}
}
