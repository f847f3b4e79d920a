/*
 * Withdrawal screen. It loads the wallet, then shows the account, the earned income and a cash-out
 * field prefilled with the full earned amount in yuan. cashOut turns the typed yuan amount into
 * fen. It requires at least 10 yuan and no more than the earned balance, then calls withdrawMoney
 * on the HTTP service. The noCashOut flag lives on the shared wallet manager, so it outlasts this
 * presenter. The flag is set after a successful withdrawal or after failure code 469, and while it
 * is set the cash button is disabled. refreshAccount updates the shown account after an edit.
 */
package com.talrivan.lover.presenters;

import android.app.Activity;

import java.math.BigDecimal;

import com.alipay.sdk.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.UnclassifiedTools;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IWalletWithdrawView;

/**
 * 提现
 */
public class UserWalletWithdrawPresenter extends BasePresenter {

    private IWalletWithdrawView view;
    private HttpService httpService;
    private NWalletManager walletManager;
    /**
     * This is null until the load succeeds. initUI, cashOut and refreshAccount all read it.
     */
    private WalletVO walletModel;

    public UserWalletWithdrawPresenter(IWalletWithdrawView view) {
        super(view);
        this.view = view;
        httpService = AppDataHelper.getInstance().httpService;
        walletManager = AppDataHelper.getInstance().walletManager;

        onCreate();

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        walletManager.loadData(new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                walletModel = walletManager.getWalletModel();
                LogUtils.e(walletModel.toString());
                initUI();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    public void initUI() {
        view.initUI();
        view.setAccountNumberTxt(walletModel.getAccount());
        view.setAccountNameTxt(walletModel.getRealName());
        view.setMyIncome(walletModel.getFormatEarned());
        // Earned is held in fen, which is why cashOut compares it with m*100. This converts it
        // into the yuan string used to prefill the field.
        String money = UnclassifiedTools.fenToYuanWithoutY(walletModel.getEarned());
        view.setCashOutTxt(money);
        if (walletManager.noCashOut) view.disableCashBtn();
    }

    public void cashOut(String money) {
        // Blank input, or text that is not a number, becomes 0 and then fails the 10-yuan
        // minimum.
        float m;
        try {
            m = Float.parseFloat(money.trim().equals("") ? "0" : money);
        } catch (NumberFormatException e) {
            m = 0;
        }
        if (m >= 10) {
            // For example, typing "12.5" gives m = 12.5, which needs an earned balance of at least
            // 1250 fen.
            if (walletModel.getEarned() >= m*100) {
                // Going through the decimal string keeps the typed digits: "12.34" becomes 1234
                // fen. intValue drops any digits past two decimals, so "12.345" becomes 1234.
                final int reMoeny = new BigDecimal(Float.toString(m)).movePointRight(2).intValue();
                httpService.withdrawMoney(reMoeny, new RequestHandler() {
                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess() {
                        view.hideProgress();
                        view.makeToast(R.string.withdraw_success);
                        // The flag is set before the activity closes, so other wallet screens see
                        // that a withdrawal was made.
                        walletManager.noCashOut = true;
                        view.closeActivity(Activity.RESULT_OK, null);
                    }

                    @Override
                    public void onFailure(int code) {
                        view.hideProgress();
                        // 469: already withdrawn
                        if (code == 469) {
                            walletManager.noCashOut = true;
                            initUI();
                        }
                    }
                });
            } else {
                view.makeToast(R.string.want_must_less_than_you_have);
                // The field is reset to the whole earned balance, which is the largest amount
                // allowed.
                view.setCashOutTxt(UnclassifiedTools.fenToYuanWithoutY(walletModel.getEarned()));
            }
        } else {
            // Blank or non-numeric input also ends here, because it was parsed as 0.
            view.makeToast(R.string.withdraw_limit_is_10);
        }
    }

    public void editWalletAccount() {
        view.startUserWalletAccountEditActivity();
    }

    /**
     * This re-reads the cached walletModel without reloading it, so it shows only what that object
     * holds.
     */
    public void refreshAccount() {
        view.setAccountNumberTxt(walletModel.getAccount());
        view.setAccountNameTxt(walletModel.getRealName());
    }
}
