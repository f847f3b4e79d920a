/*
 * Displays wallet balances and offers recharge and cash-out. The presenter fills the four amount
 * fields and the trial count through the setter methods. Taps on the two rows are forwarded to the
 * presenter, which opens a screen through one of the start callbacks. Recharge is started for a
 * result, and a RESULT_OK return makes the presenter refresh the amounts. The presenter is created
 * in onStart rather than onCreate, and only while it is null, so one instance survives stop and
 * restart cycles.
 */
package com.talrivan.lover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.presenters.UserWalletPresenter;
import com.talrivan.lover.views.IUserWalletView;

public class UserWalletActivity extends BaseActivity implements View.OnClickListener,
        IUserWalletView {
    private UserWalletPresenter presenter;
    TextView tvAccount, tvSystemGift, tvUserCharge, tvIncome,
            trialNumTextView;
    LinearLayout tvDoCharge;
    LinearLayout tvDoCashout;
    /**
     * Matched in onActivityResult to recognise the return from the recharge screen.
     */
    private final int REQUEST_CODE_RECHARGE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        initTitlebar(res.getString(R.string.wallet), true);
        initView();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart creates the presenter. Later onStart calls, such as after returning
        // from the recharge or cash-out screens, keep the existing one.
        if(presenter == null) {
            presenter = new UserWalletPresenter(this);
        }
    }

    @Override
    public void initUI() {
        setListener();
    }

    private void initView() {
        tvAccount = (TextView) this
                .findViewById(R.id.TextView_UserWalletActivity_account);
        tvSystemGift = (TextView) this
                .findViewById(R.id.TextView_UserWalletActivity_givenFromSystem);
        tvUserCharge = (TextView) this
                .findViewById(R.id.TextView_UserWalletActivity_charge);
        tvIncome = (TextView) this
                .findViewById(R.id.TextView_UserWalletActivity_income);
        trialNumTextView = (TextView) this
                .findViewById(R.id.trialNum_TextView);
        tvDoCharge = (LinearLayout) this
                .findViewById(R.id.doCharge_LinearLayout);
        tvDoCashout = (LinearLayout) this
                .findViewById(R.id.doCashOut_LinearLayout);

    }

    /**
     * Called only from initUI, so the two rows accept taps only once initUI has run.
     */
    private void setListener() {
        tvDoCharge.setOnClickListener(this);
        tvDoCashout.setOnClickListener(this);
    }

    @Override
    public void setEarnedMoneyTxt(String value) {
        tvIncome.setText(value);
    }

    @Override
    public void setChargeMoneyTxt(String value) {
        tvUserCharge.setText(value);
    }

    @Override
    public void setSystemGiftTxt(String value) {
        tvSystemGift.setText(value);
    }

    @Override
    public void setWalletTxt(String value) {
        tvAccount.setText(value);
    }

    @Override
    public void setTrialNumTxt(int value) {        
        // The integer is substituted into the wallet_trial format string, so a value of 3 fills
        // its placeholder with 3.
        trialNumTextView.setText(String.format(getString(R.string.wallet_trial), value));
    }

    @Override
    public void startAccountNumberActivity() {
        // Shows a toast asking for account details before opening the account editor. The editor
        // is started without a request code, so its result is not observed here.
        this.makeToast(R.string.pls_commit_account_infos);
        Intent intent = new Intent(this, UserWalletAccountEditActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void startCashOutActivity() {
        Intent intent = new Intent(this, UserWalletWithdrawActivity.class);
        this.startActivity(intent);
    }

    @Override
    public void startChargeActivity() {
        Intent intent = new Intent(this, UserWalletRechargeActivity.class);
        intent.putExtra("orderid", -1);
        // Started for a result so that a successful recharge can trigger presenter.refreshUI in
        // onActivityResult.
        this.startActivityForResult(intent, REQUEST_CODE_RECHARGE);
    }

    @Override
    public void onClick(View v) {
        // Both rows are matched by reference. The presenter decides what follows, for example
        // calling startCashOutActivity or startAccountNumberActivity.
        if (v == tvDoCharge) {
            presenter.startChargeActivity();
        } else if (v == tvDoCashout) {
            presenter.cashOut();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RECHARGE:
                // Only RESULT_OK refreshes; a cancelled or failed recharge leaves the displayed
                // amounts unchanged.
                if (resultCode == RESULT_OK) {
                    presenter.refreshUI();
                }
                break;
            default:
                break;
        }
    }


}
