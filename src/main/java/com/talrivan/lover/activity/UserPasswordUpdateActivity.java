/*
 * Changes the password: the user enters the old and new password, and a single button runs
 * doPasswordUpdate. That method checks both entries locally and only then calls
 * httpService.updatePasswd. On success it shows a toast and finishes; on failure it only hides the
 * progress indicator. A checkbox shows or masks both fields together.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.utils.interfaces.RequestHandler;

public class UserPasswordUpdateActivity extends BaseActivity implements View.OnClickListener {

	int pageStatus = 0;
	String countryCode = "86";// 86为中国大陆区码
	CountDownTimer cdTimer;
	boolean inSMSInterval = false;

	EditText etPasswordOld;
	EditText etPasswordNew;

	Button btnSend;
	Button btnOperation;
	TextView tvTip;
	CheckBox cbShowPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_updatepassword);
		initTitlebar(res.getString(R.string.edit_password), true);
		initView();
		setListener();

		tvTip.setText(getString(R.string.input_right_password));
	}

	private void initView() {
		tvTip = (TextView) findViewById(R.id.TextView_UserPasswordUpdateActivity_operationtip);
		etPasswordOld = (EditText) findViewById(R.id.EditText_UserPasswordUpdate_OldPassword);
		etPasswordNew = (EditText) findViewById(R.id.EditText_UserPasswordUpdate_NewPassword);
		cbShowPwd = (CheckBox) findViewById(R.id.CheckBox_UserPasswordUpdateActivity_showPassword);
		btnOperation = (Button) findViewById(R.id.ok);
	}

	private void setListener() {
		btnOperation.setOnClickListener(this);
		// Visible mode sets TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, while masked mode combines
		// the text class with the password variation; both fields always switch together.
		cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPasswordOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					etPasswordNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					etPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					etPasswordNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v == btnOperation) {
			doPasswordUpdate();
		}
	}

	/**
	 * 修改密码,按钮事件
	 */
	private void doPasswordUpdate() {
		final String passwordOld = etPasswordOld.getText().toString();
		final String passwordNew = etPasswordNew.getText().toString();
		// Both lengths are checked before the two passwords are compared; for example, old "abc"
		// with new "abcdef" gets the six-character toast and no server call.
		if (passwordOld.length() >= 6 && passwordNew.length() >= 6) {
			if (passwordOld.equals(passwordNew)) {
				makeToast(getString(R.string.tow_password_cannot_be_same));
			} else {
				AppDataHelper.getInstance().httpService.updatePasswd(passwordOld, passwordNew, new RequestHandler() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess() {
						hideProgress();
						makeToast(getString(R.string.password_updated));
						finish();
					}

					// The activity stays open with the entered text, so the user can try again.
					@Override
					public void onFailure(int errorCode) {
						hideProgress();
					}
				});
			}
		} else {
			makeToast(getString(R.string.password_need_at_least_six));
		}
	}
}
