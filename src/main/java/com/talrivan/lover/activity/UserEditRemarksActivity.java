/*
 * Edits the user's signature text together with UserEditRemarksPresenter, which is created with
 * this activity as its IUserEditRemarksView. initUI, setContentTxt and closeActivity are the view
 * callbacks, while save and cancel actions go to the presenter. The flag field records unsaved
 * edits. Back or the left title button with edits pending opens a confirm dialog, and its right
 * button dismisses it and calls presenter.cancel.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.presenters.UserEditRemarksPresenter;
import com.talrivan.lover.views.IUserEditRemarksView;
import com.talrivan.lover.widget.LXDialog;

/**
 * 签名编辑
 *
 * */
public class UserEditRemarksActivity extends BaseActivity implements IUserEditRemarksView,View.OnClickListener{
	private EditText remarksTxt;
	private ImageView clearBtn;
	private UserEditRemarksPresenter presenter;
	LXDialog dialogCancel;
	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_remarks);
		// Both title buttons use this activity as listener, so their clicks arrive in onClick by
		// view id.
		initTitlebar(getString(R.string.sign), false);
		setTitlebarRightButton(getString(R.string.save),this);
		setTitlebarLeftButton(getString(R.string.abandon),this);
		initViews();
		// The presenter is created only after initViews, so remarksTxt and clearBtn are already
		// set when it can reach them.
		presenter = new UserEditRemarksPresenter(this);
	}

	@Override
	public void initUI() {
		remarksTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any change, including one made by setText, marks the text as edited.
				flag = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int len = s.toString().length();
				// Emptying the field hides the clear button and resets flag, so an emptied field
				// can be left without the confirm dialog.
				if (len > 0) {
					clearBtn.setVisibility(View.VISIBLE);
				} else {
					clearBtn.setVisibility(View.INVISIBLE);
					flag = false;
				}
			}
		});
		clearBtn.setOnClickListener(this);
	}

	protected void initViews() {
		remarksTxt = (EditText)findViewById(R.id.remarks_text);
		clearBtn = (ImageView)findViewById(R.id.clear_btn);
	}

	@Override
	public void setContentTxt(String value) {
		// A null or empty value leaves the field untouched; otherwise the cursor is placed after
		// the last character.
		if(!TextUtils.isEmpty(value)){
			remarksTxt.setText(value);
			clearBtn.setVisibility(View.VISIBLE);
			remarksTxt.setSelection(remarksTxt.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clear_btn:
			remarksTxt.setText("");
			break;
		case R.id.Button_titlebar_leftBtn:
			// The left button goes through onBackPressed so the unsaved-edit check also applies to
			// it.
			onBackPressed();
			break;
		case R.id.Button_titlebar_rightBtn:
			presenter.saveRemarks(remarksTxt.getText().toString());
			break;
		default:;
		}
	}

	private void showDialog(){
		// The dialog is built on first use and the same instance is shown again later.
		if(dialogCancel == null){
			dialogCancel = new LXDialog(this);

			dialogCancel.setMessage(getString(R.string.abandon_edit));
			dialogCancel.setRightButtonClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogCancel.dismiss();
					presenter.cancel();
				}
			});
		}
		dialogCancel.show();
	}

	@Override
	public void onBackPressed() {
		if (flag)
			showDialog();
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void closeActivity(int code,Intent intent) {
		setResult(code,intent);
		finish();

	}
}
