/*
 * Withdraws earned money to the stored payee account. The presenter fills the account number,
 * account name, income and suggested amount through the setter methods. The commit button sends
 * the typed amount to presenter.cashOut. The title bar's right button asks the presenter to edit
 * the account; the presenter may then call startUserWalletAccountEditActivity, which starts the
 * editor for a result. On RESULT_OK the presenter reloads the account. A separate history button
 * opens the cash-out log.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.presenters.UserWalletWithdrawPresenter;
import com.talrivan.lover.views.IWalletWithdrawView;

public class UserWalletWithdrawActivity extends BaseActivity implements
		View.OnClickListener, IWalletWithdrawView {
	private UserWalletWithdrawPresenter presenter;
	Button btnWithdrawCommit;
	TextView accountNumberText, accountNameText, myIncomeText;
	EditText earnedMoneyEdit;
	/**
	 * Matched in onActivityResult to recognise the return from the account editor.
	 */
	public static int REQUESTCODE_EDIT_ACCOUNT = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_wallet_withdraw);

		accountNumberText = (TextView) this
				.findViewById(R.id.TextView_UserWalletWithdrawActivity_payeeAccount);
		accountNameText = (TextView) this
				.findViewById(R.id.TextView_UserWalletWithdrawActivity_payeeName);
		myIncomeText = (TextView) this
				.findViewById(R.id.TextView_UserWalletWithdrawActivity_income);
		earnedMoneyEdit = (EditText) this
				.findViewById(R.id.EditText_UserWalletWithdrawActivity_amount);
		btnWithdrawCommit = (Button) this
				.findViewById(R.id.Button_UserWalletWithdrawActivity_withdrawCommit);
		Button historyButton = (Button) this.findViewById(R.id.history_Button);
		// The history button is wired here in onCreate, while the commit button waits for initUI.
		historyButton.setOnClickListener(this);
		initTitlebar(this.getString(R.string.withdraw), true);
		setTitlebarRightButton(this.getString(R.string.payee_account_update),
				this);
		presenter = new UserWalletWithdrawPresenter(this);
	}

	@Override
	public void initUI() {
		btnWithdrawCommit.setOnClickListener(this);
	}

	@Override
	public void setAccountNameTxt(String value) {
		accountNameText.setText(value);
	}

	@Override
	public void setAccountNumberTxt(String value) {
		accountNumberText.setText(value);

	}

	@Override
	public void setMyIncome(String value) {
		myIncomeText.setText(value);
	}

	@Override
	public void setCashOutTxt(String value) {
		earnedMoneyEdit.setText(value);
		// Places the caret after the inserted amount so typing continues at its end.
		earnedMoneyEdit.setSelection(earnedMoneyEdit.getText().toString().length());

	}
	
	@Override
	public void disableCashBtn() {
		// Disables the commit button and changes its label. Nothing in this activity enables it
		// again.
		btnWithdrawCommit.setEnabled(false);
		btnWithdrawCommit.setText(R.string.today_cash);
	}

	@Override
	public void startUserWalletAccountEditActivity() {
		Intent intent = new Intent(this, UserWalletAccountEditActivity.class);
		this.startActivityForResult(intent, REQUESTCODE_EDIT_ACCOUNT);
	}

	@Override
	public void onClick(View v) {
		if (v == btnWithdrawCommit) {
			// The raw text is passed unparsed, so an empty field reaches the presenter as "".
			presenter.cashOut(earnedMoneyEdit.getText().toString());
		} else if(v == btnTitlebarRight) {
			presenter.editWalletAccount();
		}
		else if(v.getId() == R.id.history_Button){
			Intent intent = new Intent(this,UserWalletCashLogActivity.class);
			// Sends 1, which equals UserWalletCashLogActivity.HISTORY_CASH_OUT.
			intent.putExtra("history", 1);
			startActivity(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_EDIT_ACCOUNT) {
			if (resultCode == RESULT_OK) {
				// Only a RESULT_OK return reloads the account; any other result leaves the
				// displayed account unchanged.
				presenter.refreshAccount();
			}
		}
	}

}
