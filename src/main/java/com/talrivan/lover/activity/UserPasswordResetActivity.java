/*
 * A three-step password reset runs on a single screen: enter the phone number, then the SMS code,
 * then the new password. pageStatus holds the current step, and setPage swaps which input groups
 * are visible. The one operation button sends each click to checkPhoneNumber, checkVerifyCode or
 * doResetPassword depending on the step. checkPhoneNumber asks the server whether the number is
 * registered; if it is, the screen moves to step 1 and an SMS is sent, with a countdown timer and
 * the inSMSInterval flag blocking repeat sends. A successful reset returns PASSWORD_RESET_OK to
 * the caller and finishes the activity.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.common.Constant;
import com.talrivan.lover.common.LXRequestCode;
import com.talrivan.lover.common.LXResultCode;
import com.talrivan.lover.utils.Debug;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.utils.sms.SMSCallback;
import com.talrivan.lover.utils.sms.SMSVerifyUtil;

public class UserPasswordResetActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Current step: 0 is phone entry, 1 is code entry and 2 is the new password; it changes only
	 * through setPage and goBack.
	 */
	int pageStatus=0;
	/**
	 * Passed to SMSVerifyUtil on every send; onActivityResult replaces it when the nation picker
	 * returns OK.
	 */
	String countryCode="86";//86为中国大陆区码
	CountDownTimer cdTimer;
	/**
	 * Set to true when an SMS request starts and cleared when the countdown finishes or the SMS
	 * request fails; sendSMS does nothing while it is true.
	 */
	boolean inSMSInterval=false;
	/**
	 * Together with verifyedPhone, this caches the server's last answer, so a number the server
	 * already reported as unregistered is rejected locally without a second request.
	 */
	private boolean phoneRegister=false;
	private String verifyedPhone="";

	// 电话号码，密码和验证码输入框
	EditText etPhoneNumber;
	EditText etPassword;
	EditText etVerifyCode;
	
	Button btnSend;
	Button btnOperation;
	TextView tvTip;
	TextView tvNationNameAndCode;
	
	LinearLayout llNationCode;
	LinearLayout llPhoneNumber;
	LinearLayout llVerifyCode;
	LinearLayout llPassword;
	CheckBox cbShowPwd;

	/**
	 * initView must run before setListener and setPage because both use the views, and
	 * initComponents must create the timer before sendSMS can run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resetpassword);
		initTitlebar(res.getString(R.string.reset_password), true);
		initView();
		setListener();
		initComponents();
		setPage(0);
	}
	
	private void initView() {
		tvTip=(TextView) findViewById(R.id.TextView_UserPasswordResetActivity_operationtip);
		tvNationNameAndCode=(TextView) findViewById(R.id.TextView_UserPasswordResetActivity_NationNameAndCode);
		etPhoneNumber=(EditText) findViewById(R.id.phone_number);
		etPassword=(EditText) findViewById(R.id.password);
		etVerifyCode=(EditText) findViewById(R.id.verification_code);
		
		llNationCode=(LinearLayout) findViewById(R.id.LinearLayout_UserPasswordResetActivity_SelectNationCode);
		llPhoneNumber=(LinearLayout) findViewById(R.id.LinearLayout_UserPasswordResetActivity_PhoneNumber);
		llVerifyCode=(LinearLayout) findViewById(R.id.LinearLayout_UserPasswordResetActivity_VerifyCode);
		llPassword=(LinearLayout) findViewById(R.id.LinearLayout_UserPasswordResetActivity_NewPassword);
		cbShowPwd=(CheckBox) findViewById(R.id.CheckBox_UserPasswordResetActivity_showPassword);

		btnSend=(Button)findViewById(R.id.Button_UserPasswordReset_sendVirification);
		btnOperation=(Button) findViewById(R.id.ok);
	}

	private void setListener() {
		btnSend.setOnClickListener(this);
		btnTitlebarBack.setOnClickListener(this);
		btnOperation.setOnClickListener(this);
		// Switches the new-password field between masked and plain display.
		cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(cbShowPwd.isChecked()){
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else{
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
			
		});
	}

	private void initComponents() {

		// Counts down for Constant.SMS_INTERVAL seconds and ticks once a second. onTick shows
		// whole seconds by integer division, so 59500 ms remaining displays as 59.
		cdTimer = new CountDownTimer(Constant.SMS_INTERVAL*1000, 1000) {

			@Override
			public void onTick(long arg0) {
				String btnText = getString(R.string.verificationcode_resend)+"("+arg0/1000+")";
				btnSend.setText(btnText);
			}

			@Override
			public void onFinish() {
				btnSend.setText(getString(R.string.send_verification_code));
				inSMSInterval = false;
				btnSend.setEnabled(true);
			}
		};

	}

	@Override
	public void onClick(View v) {
		if (v == btnOperation) {
			switch (pageStatus){
			case 0: 
				checkPhoneNumber();
				break;
			case 1: 
				checkVerifyCode();
				break;
			case 2: 
				doResetPassword();
				break;
			default:
				break;
			}
		}
		
		if(v == btnTitlebarBack){
			goBack();
		}
		
		if(v == btnSend){
			sendSMS();
		} else if(v == llNationCode){
		}
	}
	
	private void selectNationCode() {
		Intent i = new Intent(this, SelectNationCodeActivity.class);
		startActivityForResult(i, LXRequestCode.DO_GET_NATIONCODE);
	}
	
	/**
	 * Each step shows only its own input group. Step 1 clears the old code and puts the entered
	 * phone number into the tip text.
	 */
	private void setPage(int status) {
		pageStatus = status;
		switch (pageStatus) {
		case 0:// enter phone number
			tvTip.setText("");
			etPhoneNumber.setFocusable(true);
			etPhoneNumber.setFocusableInTouchMode(true);
			etPhoneNumber.requestFocus();
			
			llNationCode.setVisibility(View.VISIBLE);
			llPhoneNumber.setVisibility(View.VISIBLE);
			llVerifyCode.setVisibility(View.GONE);
			llPassword.setVisibility(View.GONE);
			cbShowPwd.setVisibility(View.GONE);
			
			btnOperation.setText(getResources().getString(R.string.next_step));
			break;
		case 1:// enter SMS validation
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText(String.format(getResources().getString(R.string.verificationcode_sent),etPhoneNumber.getText().toString()));
			etVerifyCode.setText("");
			etVerifyCode.setFocusable(true);
			etVerifyCode.setFocusableInTouchMode(true);
			etVerifyCode.requestFocus();
			
			llNationCode.setVisibility(View.GONE);
			llPhoneNumber.setVisibility(View.GONE);
			llVerifyCode.setVisibility(View.VISIBLE);
			llPassword.setVisibility(View.GONE);
			cbShowPwd.setVisibility(View.GONE);
			
			btnOperation.setText(getResources().getString(R.string.next_step));
			break;
		case 2:// enter new password
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText(String.format(getResources().getString(R.string.input_right_password)));
			etPassword.setFocusable(true);
			etPassword.setFocusableInTouchMode(true);
			etPassword.requestFocus();
			
			llNationCode.setVisibility(View.GONE);
			llPhoneNumber.setVisibility(View.GONE);
			llVerifyCode.setVisibility(View.GONE);
			llPassword.setVisibility(View.VISIBLE);
			cbShowPwd.setVisibility(View.VISIBLE);
			
			btnOperation.setText(getResources().getString(R.string.tobe_done));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed(){
		Debug.Print(this, "Back Button Pressed");
		goBack();
	}
	
	@Override
	protected void onDestroy() {
		if (cdTimer != null) {
			cdTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * On the first step the activity finishes; on later steps the previous page is shown again, so
	 * step 2 goes back to step 1.
	 */
	private void goBack(){
		if(pageStatus==0){
			this.finish();
		}
		pageStatus--;
		setPage(pageStatus);
	}
	
	private void checkPhoneNumber() {
		String phone = etPhoneNumber.getText().toString();
		// The number must pass the local format check before either the local cache or the server
		// is consulted.
		if(UnclassifiedTools.checkValidPhoneNumber(phone, this)){
			if (phoneRegister == false && phone.equals(verifyedPhone)) {
				makeToast("该手机号码还未注册!");
			}else{
				verifyedPhone = phone;
				
				/*
				 * 验证手机号时，返回404表示号码不存在，即未注册，此时进行客户端提示
				 */
				
				AppDataHelper.getInstance().httpService.verifyPhone(phone, new RequestHandler() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess() {
						hideProgress();
						phoneRegister = true;
						setPage(1);
						if (!inSMSInterval) {
							sendSMS();
						}
					}

					@Override
					public void onFailure(int errorCode) {
						phoneRegister = false;
						hideProgress();
						if (errorCode == 404) {
							makeToast("该手机号码还未注册，请重新填写!");
						} else {
							// Errors other than 404 clear the cached number, so the next tap asks
							// the server again instead of showing the "unregistered" toast.
							verifyedPhone = "";
						}
					}
				});
			}
		}
	}

	/**
	 * 发送短信，按钮事件
	 */
	private void sendSMS() {
		// The flag and the timer are set before requestMsg, so another tap while the request is in
		// flight is ignored.
		if(!inSMSInterval){
			String phone=etPhoneNumber.getText().toString();
			SMSVerifyUtil smsu=new SMSVerifyUtil();
			smsu.setCountryCode(countryCode);
			smsu.initWithCallbacks(this, new SMSCallback(){

				@Override
				public void onSendSuccess() {
				}
				
				@Override
				public void onFailure(String response){
					// Cancelling the timer and calling onFinish re-enables the send button at once
					// instead of waiting out the interval.
					cdTimer.cancel();
					cdTimer.onFinish();
					makeToast(response);
				}
				
			});
			inSMSInterval=true;
			cdTimer.start();
			smsu.requestMsg(phone);
		}
	}
	
	/**
	 * 向服务器验证验证码是否正确，按钮事件
	 */
	private void checkVerifyCode(){
		Debug.Print(this, "checkVerifyCode excuted");
		final String phone=etPhoneNumber.getText().toString();
		String code=etVerifyCode.getText().toString();
		// An empty code is rejected here, without building an SMSVerifyUtil.
		if (code.length() < 1) {
			makeToast(getString(R.string.empty_code));
		} else{
			SMSVerifyUtil smsu=new SMSVerifyUtil();
			// On success the screen moves to step 2. The phone number comes from the step-0 field,
			// which keeps its text while hidden.
			smsu.initWithCallbacks(this, new SMSCallback(){

				@Override
				public void onVerifySuccess(){
					Debug.Print(this, "verify pass");
					makeToast(getString(R.string.verificationcode_v_ok));
					UserPasswordResetActivity.this.setPage(2);
				}
				
				@Override
				public void onFailure(String response){
					makeToast(response);
				}
				
			});
			smsu.verifyMsg(phone, code);
		}
	}
	
	
	/**
	 * 重置密码,按钮事件
	 */
	private void doResetPassword() {
		final String phoneNumber = etPhoneNumber.getText().toString();
		// The password is trimmed before the checks and before sending; for example, "  abc12 "
		// trims to five characters and gets the six-character toast.
		String pwd = etPassword.getText().toString().trim();
		if (pwd.equals("")) {
			makeToast(R.string.cannot_empty_password);
		} else if (pwd.length() < 6) {
			makeToast(R.string.password_need_at_least_six);
		} else {
			AppDataHelper.getInstance().httpService.resetPasswd(pwd,phoneNumber, new RequestHandler() {
				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess() {
					hideProgress();
					makeToast(getString(R.string.reset_password_ok));
					// The result code tells the starting activity that the reset succeeded.
					UserPasswordResetActivity.this.setResult(LXResultCode.PASSWORD_RESET_OK);
					UserPasswordResetActivity.this.finish();
				}

				@Override
				public void onFailure(int errorCode) {
					hideProgress();

				}
			});
		}
	}
	
	/**
	 * 选择国家回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the nation picker's OK result is handled. It updates countryCode for later sends
		// and shows the nation as "name +code".
		switch (requestCode) {
		case LXRequestCode.DO_GET_NATIONCODE:
			switch(resultCode){
				case LXResultCode.DO_GET_NATIONCODE_OK:
					String nationcode=data.getStringExtra("nationcode");
					String nationname=data.getStringExtra("nationname");
					countryCode=nationcode;
					tvNationNameAndCode.setText(String.format("%s +%s",nationname,nationcode));
					break;
				default:
					break;
			}
			break;
		default:
			break;
		}
	}
}
