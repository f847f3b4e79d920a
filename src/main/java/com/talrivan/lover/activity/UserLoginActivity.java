/*
 * Logs a user in with a phone number and password, then sends them either to the main screen or to
 * a simple profile editor, depending on whether a profile exists. A click on login checks that
 * both trimmed fields are non-empty, sends analytics events and calls ngLogin. On success it saves
 * the phone number and loads the lover data in checkGuestProfile. A single loading dialog is
 * created when login starts and is stopped on success, on either failure, or when the activity is
 * destroyed.
 */
package com.talrivan.lover.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.LoadingDialog;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.umeng.analytics.MobclickAgent;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{

	Button btnLogin;
	Context context;
	TextView tvForgetPassword;
	EditText etPhoneNumber,etPassword;	
	private Intent myIntent;
	private LoadingDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initTitlebar(res.getString(R.string.login), true);
		context = this;
		initView();
		setListener();
	}
	
	private void initView(){
		tvForgetPassword = (TextView) findViewById(R.id.TextView_UserLoginActivity_forget);
		btnLogin = (Button) findViewById(R.id.Button_UserLoginActivity_login);
		etPhoneNumber = (EditText)findViewById(R.id.EditText_UserLoginActivity_phoneNumber);
		etPassword = (EditText)findViewById(R.id.EditText_UserLoginActivity_password);
		
		// Fills in the phone number saved by an earlier successful login and moves focus to the
		// password field.
		String phone = AppDataHelper.getInstance().getUserPhone();
		if(!TextUtils.isEmpty(phone)){
			etPhoneNumber.setText(phone);
			etPassword.setFocusable(true);
			etPassword.requestFocus();
			etPassword.setFocusableInTouchMode(true);
		}
	}
	
	private void setListener(){
		tvForgetPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnTitlebarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == tvForgetPassword){
			Intent intent = new Intent(UserLoginActivity.this,UserPasswordResetActivity.class);
			startActivity(intent);
		}else if(v == btnLogin){
			loginKKLover(etPhoneNumber.getText().toString().trim(),etPassword.getText().toString().trim());
		}else if(v == btnTitlebarBack){
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The fields are already trimmed, so input made only of spaces fails these checks and shows a
	 * toast instead of sending a request. Failures only stop the dialog here and show no message.
	 */
	private void loginKKLover(final String username,String password) {
		if(username.equals("")){
			makeToast(res.getString(R.string.cannot_empty_phone));
		}else if(password.equals("")){
			makeToast(res.getString(R.string.cannot_empty_password));
		}else{
			//友盟统计
			MobclickAgent.onEvent(this, "login_click");		
			AppDataHelper.getInstance().httpService.ngLogin(username, password, new RequestHandler() {
				@Override
				public void onSuccess() {
					AppDataHelper.getInstance().saveUserPhone(username);	//保存用户名
					//友盟统计
					MobclickAgent.onEvent(UserLoginActivity.this, "login_success");
					checkGuestProfile();
				}
				
				@Override
				public void onStart() {
					dialog = new LoadingDialog(UserLoginActivity.this);
					dialog.startLoading();
				}
				
				@Override
				public void onFailure(int code) {
					if (dialog != null) {
						dialog.stopLoading();
					}
				}
			});			 
		}
	} 	

	/**
	 * Runs only after a successful login. The dialog started in onStart stays visible across both
	 * requests and is stopped only when this load succeeds or fails.
	 */
	private void checkGuestProfile() {
		AppDataHelper.getInstance().loverManager.loadData(new RequestHandler() {
			
			@Override
			public void onSuccess() {
				if(dialog!=null)
					dialog.stopLoading();
				if (AppDataHelper.getInstance().isProfileExists()) {
					myIntent = new Intent(UserLoginActivity.this, MainActivity.class);
				} else {
					myIntent = new Intent(UserLoginActivity.this, GuestProfileEditSimpleActivity.class);
				}
				startActivity(myIntent);
				// Closes the start screen as well as this one, so going back from the next screen
				// does not return to the start screen or the login screen.
				KKLoverApplication.getInstannce().getActivityManager().finishActivity(AppStartActivity.class); // 登录成功active finish掉启动页
				finish();
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFailure(int code) {
				if (dialog != null) {
					dialog.stopLoading();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops a dialog that may still be showing when the activity closes during a request.
		if (dialog != null) {
			dialog.stopLoading();
			dialog = null;
		}
		super.onDestroy();
	}
}
