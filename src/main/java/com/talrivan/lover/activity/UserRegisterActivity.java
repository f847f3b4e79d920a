/*
 * Walks a user through phone-number sign-up, or binds a phone when started with the "bind" extra,
 * on one screen whose sections are shown or hidden by pageStatus. The main button acts on
 * pageStatus. The phone check asks the server whether the number exists, and a 404 moves to the
 * code page and requests an SMS. A verified code leads to the password page (register) or page 3
 * (bind). sendSMS and the timer callbacks share the countdown timer and inSMSInterval to throttle
 * resends, and goBack steps backward until page 0, where it leaves.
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
import com.talrivan.lover.KKLoverApplication;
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
import com.umeng.analytics.MobclickAgent;

public class UserRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	LinearLayout llPhoneNumber, llVerifyCode, llPassword, llNationCode;
	Button btbOperation, btnSend;
	TextView tvTip, tvNationNameAndCode, tvShowPwd;
	EditText etPhoneNumber, etVerifyCode, etPassword;
	TextView tvAgreement;
	private LinearLayout agreementLl;
	int pageStatus = 0;// 状态：0，phonenumber；1，verifyCode；2，password；3，bind。

	String countryCode = "86";// 国家代码
	CountDownTimer cdTimer;// 验证码时间间隔计时器
	private boolean bind = false;// 如果是绑定手机的话，才为true
	private boolean phoneRegister = false; // 如果手机号码已经是注册过的就设置为true
	private String verifyedPhone = ""; // 保存已经验证过的手机号码

	CheckBox cbShowPwd;
	/**
	 * True from the moment an SMS is requested until the countdown finishes or the send fails.
	 * Both the send button and the auto-send in checkPhoneNumber check it, so only one request
	 * goes out per interval.
	 */
	boolean inSMSInterval = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);

		// Read before initView, because initView hides the agreement row when binding.
		bind = getIntent().getBooleanExtra("bind", false);
		if (bind) {
			initTitlebar(res.getString(R.string.bind_phone), true);
		} else {
			initTitlebar(res.getString(R.string.register), true);
		}
		initView();
		initComponents();
		setListener();

		setPage(0);
	}

	private void initView() {
		agreementLl = (LinearLayout) findViewById(R.id.LL_UserRegisterActivity_agreement);
		tvAgreement = (TextView) findViewById(R.id.TextView_UserRegisterActivity_agreement);
		if (bind) {
			agreementLl.setVisibility(View.GONE);
		}
		tvTip = (TextView) findViewById(R.id.TextView_UserRegisterActivity_operationtip);
		tvNationNameAndCode = (TextView) findViewById(R.id.TextView_UserRegiseterActivity_NationNameAndCode);
		etPhoneNumber = (EditText) findViewById(R.id.phone_number);
		etVerifyCode = (EditText) findViewById(R.id.verification_code);
		etPassword = (EditText) findViewById(R.id.password);
		llNationCode = (LinearLayout) findViewById(R.id.LinearLayout_UserRegisterActivity_SelectNationCode);
		llPhoneNumber = (LinearLayout) findViewById(R.id.LinearLayout_UserRegisterActivity_PhoneNumber);
		llVerifyCode = (LinearLayout) findViewById(R.id.llVerifyCode);
		llPassword = (LinearLayout) findViewById(R.id.llPassword);
		cbShowPwd = (CheckBox) findViewById(R.id.CheckBox_UserRegisterActivity_showPassword);
		tvShowPwd = (TextView) findViewById(R.id.TextView_UserRegisterActivity_showPassword);
		btbOperation = (Button) findViewById(R.id.register_register);
		btnSend = (Button) findViewById(R.id.send_verification_code);
		// The send button starts disabled and only the countdown's onFinish re-enables it, so
		// checkPhoneNumber requests the first code automatically rather than the user.
		btnSend.setEnabled(false);

	}

	private void initComponents() {
		// Cancel any earlier timer so that two countdowns never drive the button at once.
		if (null != cdTimer) {
			cdTimer.cancel();
		}

		// Counts down Constant.SMS_INTERVAL seconds, with one tick per second.
		cdTimer = new CountDownTimer(Constant.SMS_INTERVAL * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so a tick with 42,700 ms left shows the resend label
				// followed by (42).
				String text = getString(R.string.verificationcode_resend) + "("
						+ millisUntilFinished / 1000 + ")";
				btnSend.setText(text);
			}

			@Override
			public void onFinish() {
				// Restores the label and lifts the throttle. The failure path in sendSMS also
				// calls this directly.
				btnSend.setText(getString(R.string.send_verification_code));
				inSMSInterval = false;
				btnSend.setEnabled(true);
			}
		};

	}

	private void setListener() {
		tvAgreement.setOnClickListener(this);
		btbOperation.setOnClickListener(this);
		btnTitlebarBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		cbShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it again.
						if (cbShowPwd.isChecked()) {
							etPassword.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							etPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == tvAgreement) {
			Intent intent = new Intent(this, AppContentBrowserActivity.class);
			startActivity(intent);

		} else if (v == btbOperation) {
			// The same button advances every page, and what it does depends on pageStatus, which
			// changes only through setPage and goBack.
			switch (pageStatus) {
			case 0:
				this.checkPhoneNumber();
				break;
			case 1:
			    checkVerifyCode();
				break;
			case 2:
				doRegister();
				break;
			case 3:
				doBind();
				break;
			}
		} else if (v == btnTitlebarBack) {
			goBack();

		} else if (v == btnSend) {
			this.sendSMS();
		} else if (v == llNationCode) {
			this.selectNationCode();
		}

	}

	private void selectNationCode() {
		Intent i = new Intent(this, SelectNationCodeActivity.class);
		startActivityForResult(i, LXRequestCode.DO_GET_NATIONCODE);
	}

	/**
	 * Stores the page, then shows only that page's section. Hidden EditTexts keep their text,
	 * which is why later steps can still read etPhoneNumber.
	 */
	private void setPage(int page) {
		pageStatus = page;

		switch (pageStatus) {
		case 0:
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText("");

			etPhoneNumber.setFocusable(true);
			etPhoneNumber.setFocusableInTouchMode(true);
			etPhoneNumber.requestFocus();

			llNationCode.setVisibility(View.VISIBLE);
			llPhoneNumber.setVisibility(View.VISIBLE);
			llVerifyCode.setVisibility(View.GONE);
			llPassword.setVisibility(View.GONE);
			cbShowPwd.setVisibility(View.GONE);
			tvShowPwd.setVisibility(View.GONE);
			btbOperation.setText(getResources().getString(R.string.next_step));
			break;
		case 1:
			tvTip.setVisibility(View.VISIBLE);
			// The tip shows the number exactly as typed, without the country code.
			tvTip.setText(String.format(
					getResources().getString(R.string.verificationcode_sent),
					etPhoneNumber.getText().toString()));

			// The code field is cleared each time page 1 is shown, including when going back from
			// the password page.
			etVerifyCode.setText("");
			etVerifyCode.setFocusable(true);
			etVerifyCode.setFocusableInTouchMode(true);
			etVerifyCode.requestFocus();

			llNationCode.setVisibility(View.GONE);
			llPhoneNumber.setVisibility(View.GONE);
			llVerifyCode.setVisibility(View.VISIBLE);
			llPassword.setVisibility(View.GONE);
			cbShowPwd.setVisibility(View.GONE);
			tvShowPwd.setVisibility(View.GONE);
			btbOperation.setText(getResources().getString(R.string.next_step));
			break;
		case 2:
			tvTip.setVisibility(View.VISIBLE);
			tvTip.setText(String.format(getResources().getString(
					R.string.input_right_password)));

			etPassword.setFocusable(true);
			etPassword.setFocusableInTouchMode(true);
			etPassword.requestFocus();

			llNationCode.setVisibility(View.GONE);
			llPhoneNumber.setVisibility(View.GONE);
			llVerifyCode.setVisibility(View.GONE);
			llPassword.setVisibility(View.VISIBLE);
			cbShowPwd.setVisibility(View.VISIBLE);
			tvShowPwd.setVisibility(View.VISIBLE);
			btbOperation.setText(getResources()
					.getString(R.string.tobe_done));
			break;
        // Page 3 only relabels the button, so the code section from page 1 stays on screen while
        // the bind is confirmed.
        case 3:
            btbOperation.setText(getResources().getString(R.string.tobe_done));
            break;
		}
	}

	@Override
	public void onBackPressed() {
		Debug.Print(this,"Back Button Pressed");
		goBack();
	}

	/**
	 * Backs up one page. A bind flow at page 3 returns to page 1: pageStatus 3 with bind true
	 * becomes 1. In a register flow page 2 becomes 1, and page 1 becomes 0.
	 */
	private void goBack() {
		if (pageStatus == 0) {
			finish();
		} else {
			pageStatus = (bind && pageStatus == 3) ? 1 : pageStatus - 1;
			setPage(pageStatus);
		}
	}

	/**
	 * Validates the typed number, then asks the server whether it is registered. The answer
	 * arrives through RequestHandler callbacks, and only a 404 moves the flow on.
	 */
	private void checkPhoneNumber() {
		final String phone = etPhoneNumber.getText().toString();
		if (phone.length() < 1) {
			makeToast(getString(R.string.empty_phone));
			return;
		}
		if (!UnclassifiedTools.checkValidPhoneNumber(phone, this)) {
			return;
		}
		// Skips the network call when this same number was already found to be registered, so
		// repeated taps only show the toast again.
		if (phoneRegister && phone.equals(verifyedPhone)) {
            makeToast(getString(R.string.phone_number_already_exists));
        }else{
            // Remembered before the reply arrives, so the shortcut above applies to this number
            // once onSuccess marks it registered.
            verifyedPhone = phone;
            // 到server验证手机号码是否存在
            AppDataHelper.getInstance().httpService.verifyPhone(phone, new RequestHandler() {
							
							@Override
							public void onStart() {
								showProgress();
							}
							
							// A successful lookup means the number already has an account, so the
							// user stays on page 0.
							@Override
							public void onSuccess() {
								hideProgress();
								makeToast(getString(R.string.phone_number_already_exists));
								phoneRegister = true;
							}
							
							@Override
							public void onFailure(int code) {
							    // Any failure clears the registered flag. Only 404 (not
							    // registered) opens the code page; other codes just dismiss the
							    // progress.
							    phoneRegister = false;
								hideProgress();
								if (code == 404) {// 没有注册
									setPage(1);
									// 自动向server请求验证码
									if (!inSMSInterval) {
										sendSMS();
									}
								}
							}

            });
        }
	}

	/**
	 * Does nothing while the countdown runs. The flag and timer start right after the request is
	 * issued; a failed send ends the countdown and shows the error.
	 */
	private void sendSMS() {
		if (!inSMSInterval) {
			// The number is read from the field again and paired with countryCode, which is set by
			// the nation picker and defaults to 86.
			String phone = etPhoneNumber.getText().toString();

			// 到server请求验证码
			SMSVerifyUtil smsu = new SMSVerifyUtil();
			smsu.setCountryCode(countryCode);
			smsu.initWithCallbacks(this, new SMSCallback() {

				@Override
				public void onSendSuccess() {
					// 成功发送短信验证码
				}

				@Override
				public void onFailure(String errorMsg) {
					// 发送短信出错
					cdTimer.cancel();
					// Calling onFinish directly resets the label and flag and re-enables the
					// button at once, instead of waiting out the interval.
					cdTimer.onFinish();
					makeToast(errorMsg);
				}
			});
			smsu.requestMsg(phone);
			inSMSInterval = true;
			cdTimer.start();// 开始计时
		}
	}

	/**
	 * Sends the typed code with the phone number for checking. An empty code is rejected locally
	 * with a toast and no request.
	 */
	private void checkVerifyCode() {
	    Debug.Print(this,"checkVerifyCode excuted");
		String phone = etPhoneNumber.getText().toString();
		String code = etVerifyCode.getText().toString();

		if (code.length() < 1) {
			makeToast(getString(R.string.empty_code));
		} else {
			// 到server请求验证
			SMSVerifyUtil smsu = new SMSVerifyUtil();
			smsu.initWithCallbacks(this, new SMSCallback() {

				@Override
				public void onVerifySuccess() {
					Debug.Print(this,"verify pass");
					makeToast(getString(R.string.verificationcode_v_ok));
					// Binding skips the password page: success goes to page 3 when binding and to
					// page 2 when registering.
					if (bind) {
						setPage(3);
					} else {
						setPage(2);
					}
				}

				@Override
				public void onFailure(String errorMsg) {
					makeToast(errorMsg);
				}

			});
			smsu.verifyMsg(phone, code);
		}
	}

	/**
	 * Registers with the phone from page 0 and the password trimmed of surrounding spaces. For
	 * example, "  abc12 " trims to "abc12", which has length 5 and is rejected before any request.
	 */
	private void doRegister() {
		final String phoneNumber = etPhoneNumber.getText().toString();

		String pwd = etPassword.getText().toString().trim();
		if (pwd.equals("")) {
			makeToast(R.string.cannot_empty_password);
			return;
		} else if (pwd.length() < 6) {
			makeToast(R.string.password_need_at_least_six);
			return;
		}

		// The analytics event is logged for each attempt that passes the local checks, before the
		// server answers.
		MobclickAgent.onEvent(this, "register_click");
		// 执行注册，成功后转完善资料界面
		AppDataHelper.getInstance().httpService.register(phoneNumber, pwd, new RequestHandler() {
					@Override
					public void onStart() {
						showProgress(R.string.register_doing, false);
					}

					@Override
					public void onSuccess() {
						hideProgress();
						// Saves the number locally, closes AppStartActivity through the app's
						// activity manager, then opens the profile editor and finishes this
						// screen.
						AppDataHelper.getInstance().saveUserPhone(phoneNumber);
						MobclickAgent.onEvent(UserRegisterActivity.this,
								"register_success");
						makeToast(getString(R.string.register_success));

						Intent intent = new Intent(
								UserRegisterActivity.this,
								GuestProfileEditSimpleActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						KKLoverApplication
								.getInstannce()
								.getActivityManager()
								.finishActivity(AppStartActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailure(int code) {
						// On failure only the progress is hidden, and the user stays on the
						// password page to retry.
						hideProgress();
					}

				});

	}

	/**
	 * Links the open id from the app settings to the entered phone. Success returns REGISTER_OK to
	 * the caller and closes; failure leaves the screen as it is.
	 */
	private void doBind() {
		final String phoneNumber = etPhoneNumber.getText().toString();
		AppDataHelper.getInstance().httpService.phoneBind(app.appSettingManager.getInstance().getOpenId(), phoneNumber, new RequestHandler() {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess() {
				hideProgress();
				makeToast(getString(R.string.bind_success));
				setResult(LXResultCode.REGISTER_OK);
				finish();
			}

			@Override
			public void onFailure(int code) {
				hideProgress();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a DO_GET_NATIONCODE result with DO_GET_NATIONCODE_OK is handled; anything else
		// leaves countryCode unchanged.
		switch (requestCode) {
		case LXRequestCode.DO_GET_NATIONCODE:
			switch (resultCode) {
			case LXResultCode.DO_GET_NATIONCODE_OK:
				String nationcode = data.getStringExtra("nationcode");
				String nationname = data.getStringExtra("nationname");
				// For example, name "X" and code "44" set countryCode to 44 and the label to "X
				// +44". Later sendSMS calls use the new code.
				this.countryCode = nationcode;
				this.tvNationNameAndCode.setText(String.format("%s +%s",
						nationname, nationcode));
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancel the countdown so that no tick or finish runs against the button of this destroyed
		// activity.
		if (null != cdTimer) {
			cdTimer.cancel();
		}
	}

}
