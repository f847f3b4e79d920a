/*
 * Shows a splash screen and starts the next screen once both a 2000 ms delay and a routing
 * decision are done. initData picks the target: the guide on first open (which it records), the
 * result of LoverManager.loadData for a logged-in user, otherwise AppStartActivity. onStart sleeps
 * on a background thread and then sets sleepComplete. Whichever side finishes last gets through
 * startApp's check, and the started flag keeps the jump to one.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.utils.interfaces.RequestHandler;

public class SplashActivity extends BaseActivity {
	private static final int sleepTime = 2000;
	/**
	 * Volatile because startApp can run on the sleep thread and must see values set by the loading
	 * path.
	 */
	private volatile Intent myIntent;
	private LoverManager loverManager;

	private volatile boolean sleepComplete = false;
	private volatile boolean loadComplete = false;
	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_new);

		// 预处理
		initData();
	}

	// 加载用户信息, 根据情况判断中跳转的页面
	private void initData() {
		loverManager = AppDataHelper.getInstance().loverManager;
		if (app.userManager.isFirstOpen()) {
			app.userManager.saveFirstOpen();
			myIntent = new Intent(this, GuideActivity.class);
			loadComplete = true;
			startApp();
		} else if (AppDataHelper.getInstance().isLogin()) {
			final RequestHandler requestHandler = new RequestHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess() {
					// After a successful load, an existing profile leads to the main screen and a
					// missing one to profile editing; a failed load falls back to
					// AppStartActivity.
					if (AppDataHelper.getInstance().isProfileExists()) {
						myIntent = new Intent(SplashActivity.this, MainActivity.class);
					} else {
						myIntent = new Intent(SplashActivity.this, GuestProfileEditSimpleActivity.class);
					}
					loadComplete = true;

					startApp();
				}

				@Override
				public void onFailure(int code) {
					myIntent = new Intent(SplashActivity.this, AppStartActivity.class);
					loadComplete = true;
					startApp();
				}
			};
			loverManager.loadData(requestHandler);
		} else {
			myIntent = new Intent(this, AppStartActivity.class);
			loadComplete = true;
			startApp();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
				}

				sleepComplete = true;
				startApp();
			}
		}).start();
	}

	// 跳转页面
	private synchronized void startApp() {
		// All three flags are checked under the lock, so with both conditions met the first caller
		// jumps and any later caller does nothing.
		if (!started && sleepComplete && loadComplete) {
			started = true;
			startActivity(myIntent);
			finish();
		}
	}
	
	/**
	 * Back is ignored, so the splash cannot be left before routing finishes.
	 */
	@Override
	public void onBackPressed() {
	}
}
