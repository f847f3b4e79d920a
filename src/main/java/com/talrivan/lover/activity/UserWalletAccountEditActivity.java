/*
 * Lets the user edit a payee account number and account name. The presenter pre-fills both fields
 * through setAccountNumberTxt and setAccountNameTxt. The commit button gets its listener only in
 * initUI. A click sends the two current field texts to presenter.updateAccount.
 */
package com.talrivan.lover.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrivan.lover.R;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.presenters.UserWalletAccountPresenter;
import com.talrivan.lover.views.IWalletAccountView;

public class UserWalletAccountEditActivity extends BaseActivity implements View.OnClickListener,
        IWalletAccountView {
    private UserWalletAccountPresenter presenter;
    EditText etPayeeAccount, etPayeeName;
    Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet_account_edit);
        etPayeeAccount = (EditText) this
                .findViewById(R.id.EditText_UserWalletAccountEditAcitivity_PayeeAccount);
        etPayeeName = (EditText) this
                .findViewById(R.id.EditText_UserWalletAccountEditAcitivity_PayeeName);
        btnCommit = (Button) this.findViewById(R.id.Button_UserWalletAccountEditAcitivity_Commit);


        initTitlebar(getString(R.string.get_cash), true);

        presenter = new UserWalletAccountPresenter(this);
    }

    @Override
    public void initUI() {
        // Until initUI runs, the commit button has no listener and taps do nothing.
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void setAccountNameTxt(String value) {
        etPayeeName.setText(value);
        // Moves the caret to the end of the inserted text; for the value "abc" the selection is
        // set to 3.
        etPayeeName.setSelection(etPayeeName.getText().toString().length());

    }

    @Override
    public void setAccountNumberTxt(String value) {
        etPayeeAccount.setText(value);
        etPayeeAccount.setSelection(etPayeeAccount.getText().toString().length());

    }

    @Override
    public void onClick(View v) {

        if (v == btnCommit) {
            // Both fields are passed as raw strings, and the third argument is always the empty
            // string from this screen.
            presenter.updateAccount(etPayeeAccount.getText().toString(), etPayeeName.getText()
                    .toString(), "");
        }

    }

}
