/*
 * Entry screen that leads to the login and register screens or signs in through WeChat or QQ via
 * ShareSDK. A platform tap records loginType, shows progress and asks the platform for the user's
 * profile; onComplete passes the result to openLogin, which sends id, name, avatar and gender to
 * the server. On server success the open-login state is saved and the user goes either to a
 * profile editor, when fristOpenLogin is 1, or to MainActivity after loading lover data. Platform
 * errors and cancels are routed through UIHandler to handleMessage, which hides the progress and
 * shows a toast.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.presenters.AppStartPresenter;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IAppStartView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AppStartActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback, IAppStartView {
	/** 更新/注册用户信息后返回消息 */
	private static final int REQUEST_CODE_OPEN_IN = 101;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	Button btnLogin, btnRegister;
	private LinearLayout wechat_login;
	private LinearLayout qq_login;
	private AppStartPresenter presenter;

	/**
	 * Values sent to the server as the login type; loginType stays -1 until a WeChat or QQ tap.
	 */
	private static final int OPEN_LOGIN_WECHAT = 1;
	private static final int  OPEN_LOGIN_QQ= 2;
	private int loginType =-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		initView();
		setListener();
		presenter = new AppStartPresenter(this);
	}

	@Override
	public void initUI() {
	}

	private void initView() {
		btnLogin = (Button) findViewById(R.id.Button_AppStartActivity_login);
		btnRegister = (Button) findViewById(R.id.Button_AppStartActivity_register);
		wechat_login = (LinearLayout)findViewById(R.id.wechat_login);
		qq_login = (LinearLayout)findViewById(R.id.qq_login);
	}

	private void setListener() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		wechat_login.setOnClickListener(this);
		qq_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLogin) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		} else if (v == btnRegister) {
			Intent intent = new Intent(this, UserRegisterActivity.class);
			startActivity(intent);
		}else if(v==wechat_login){
			// loginType is set first because openLogin and its callbacks read it to pick the
			// avatar rule and the analytics event.
			loginType = OPEN_LOGIN_WECHAT;
			showProgress("正在调用微信登录中...");
			MobclickAgent.onEvent(this,"Wechat_login_click");
			authorize(ShareSDK.getPlatform(Wechat.NAME));
		}else if(v==qq_login){
			loginType = OPEN_LOGIN_QQ;
			showProgress("正在调用QQ登录中...");
			MobclickAgent.onEvent(this,"QQ_login_click");
			authorize(new QQ(this));
		}
	}

	private void authorize(Platform plat) {
		// Registers this activity as listener, then showUser(null) asks for the authorized user's
		// own profile; the outcome comes back to onComplete, onError or onCancel with the
		// user-info action.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A return from the profile editor hides the progress; any result other than cancelled
		// also closes this screen. Falling into default has no further effect.
		case REQUEST_CODE_OPEN_IN:
			hideProgress();
			if (resultCode != RESULT_CANCELED) {
				finish();
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private String getQQIcon(String userIcon) {
		// Keeps the icon URL up to and including its last slash, e.g. "a/b/40" becomes "a/b/".
		return userIcon.substring(0, userIcon.lastIndexOf("/")+1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

		// Goes on only when the platform reports a valid authorization.
		if (platform.isValid()) {
			openLogin(platform.getDb().getUserId(), hashMap,platform);
		}
	}

	private void openLogin(final String userId, HashMap<String, Object> hashMap, final Platform platform) {
		// These are final so the anonymous callbacks can read them; genderValue is a final copy of
		// gender, which is assigned in two branches.
		final String username;
		final String avatarUrl;
		final int genderValue;
		int gender;
		// Gender "m" maps to 0; any other value maps to 1.
		if(platform.getDb().getUserGender().equals("m")) {
			gender = 0;

		}else {
			gender = 1;
		}
		if (loginType==OPEN_LOGIN_QQ){
			String icon = getQQIcon(platform.getDb().getUserIcon());
			avatarUrl=icon;
		}else {
			avatarUrl = platform.getDb().getUserIcon();
		}
		// The name is trimmed, then passed through subStringTo7 before it is sent and later
		// stored.
		username= UnclassifiedTools.subStringTo7(platform.getDb().getUserName().trim());
		genderValue=gender;
		AppDataHelper.getInstance().httpService.openlogin(userId, loginType, username, avatarUrl, gender, new RequestHandler() {
			@Override
			public void onStart() {}

			@Override
			public void onSuccess() {
				// Marks the app as signed in through an open platform and stores the platform user
				// id; removeAccount then clears the platform's local authorization.
				app.appSettingManager.getInstance().setIsOpen(true);
				app.appSettingManager.getInstance().setOpenId(platform.getDb().getUserId());
				app.appSettingManager.save();
				platform.removeAccount();
				if (loginType==OPEN_LOGIN_QQ){
					MobclickAgent.onEvent(AppStartActivity.this,"QQ_login_success");
				}else {
					MobclickAgent.onEvent(AppStartActivity.this,"Wechat_login_success");
				}

				// First open login: the flag is cleared, the lover profile is prefilled from the
				// platform data and the editor opens for a result; progress stays shown until
				// onActivityResult hides it.
				if (AppDataHelper.getInstance().userInfoManager.fristOpenLogin == 1) {
					AppDataHelper.getInstance().userInfoManager.fristOpenLogin = 0;
					LoverInfoModel loverInfoModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
					loverInfoModel.setNickname(username);
					loverInfoModel.setAvatar(avatarUrl);
					loverInfoModel.setGender(genderValue);
					startActivityForResult(new Intent(AppStartActivity.this, GuestProfileEditSimpleActivity.class), REQUEST_CODE_OPEN_IN);
				} else {
					// Returning user: lover data is loaded first, then MainActivity opens with
					// CLEAR_TOP and this screen finishes; on failure only the progress is hidden.
					AppDataHelper.getInstance().loverManager.loadData(new RequestHandler() {
						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess() {
							hideProgress();
							Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
							AppDataHelper.getInstance().saveNickname(username);
						}

						@Override
						public void onFailure(int errorCode) {
							hideProgress();
						}
					});
				}
			}

			@Override
			public void onFailure(int errorCode) {
				hideProgress();
			}
		});
	}



	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Only failures of the user-info request post a message; the stack trace is printed for
		// every error.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, AppStartActivity.this);
		}
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, AppStartActivity.this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Handles the messages posted by onError and onCancel, each hiding the progress before its
		// toast.
		switch(msg.what) {
			case MSG_AUTH_CANCEL: {
				hideProgress();
				makeToast(R.string.auth_cancel);
				break;
			}
			case MSG_AUTH_ERROR: {
				hideProgress();
				makeToast(R.string.auth_error);
				break;
			}
			case MSG_AUTH_COMPLETE: {
				makeToast(R.string.auth_complete);
				break;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);

	}

}
