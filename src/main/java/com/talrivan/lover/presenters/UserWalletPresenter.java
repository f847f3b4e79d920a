/*
 * Shows the wallet summary (total, recharged, earned, system gift, trial count) and sends the user
 * on to the charge or cash-out screens. onCreate takes the shared manager, calls initData and
 * starts loadData(true, ...). It then calls initUI at once, so the view shows whatever model the
 * manager already holds. It calls initUI again when the load succeeds.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IUserWalletView;

public class UserWalletPresenter extends BasePresenter{
    private IUserWalletView view;
    private WalletVO walletModel;
    private NWalletManager walletManager;

    /**
     * The model is read again on every call, so the call after a load picks up the fresh values.
     */
    private void initUI() {
        walletModel = walletManager.getWalletModel();
        view.initUI();
        refreshUI();
    }

    public UserWalletPresenter(IUserWalletView view) {
        super(view);
        this.view = view;
        // walletManager is assigned in onCreate rather than here, so no method may use it before
        // this call.
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        walletManager = AppDataHelper.getInstance().walletManager;
        walletManager.initData();
        walletManager.loadData(true, new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                initUI();
            }

            @Override
            public void onFailure(int code) {

            }
        });
        // This runs before the load finishes, and it relies on getWalletModel already returning a
        // non-null model.
        initUI();
    }

    public void cashOut() {
        // With an empty account the user must enter one before withdrawing. A null account throws
        // NullPointerException.
        if (walletModel.getAccount().equals("")) {
            view.startAccountNumberActivity();
        } else {
            view.startCashOutActivity();
        }
    }

    public void startChargeActivity() {
        view.startChargeActivity();
    }

    public void refreshUI() {
        view.setWalletTxt(walletModel.getFormatTotal());
        view.setChargeMoneyTxt(walletModel.getFormatRecharged());
        view.setEarnedMoneyTxt(walletModel.getFormatEarned());
        view.setSystemGiftTxt(walletModel.getFormatSystemGift());
        view.setTrialNumTxt(walletModel.getTrialNum());
    }
}
