package com.talrivan.lover.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;

/**
 * Shows the web page at the "url" extra under the "title" extra (H5 banners).
 */
public class LXWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initTitlebar(getIntent().getStringExtra("title"), true);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in the system browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
