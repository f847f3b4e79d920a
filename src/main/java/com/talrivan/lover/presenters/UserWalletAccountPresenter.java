/*
 * Loads the user's wallet through the shared wallet manager, shows the stored account number and
 * real name on the account-edit view, and submits edited account details. The constructor takes
 * its dependencies from the AppDataHelper singleton and then calls onCreate, which starts
 * loadData. When the load succeeds, the model is cached and the view is filled. updateAccount
 * checks both text fields before it calls updateBankAccount, and it closes the screen only when
 * the update succeeds.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.R;
import com.talrivan.lover.manager.impl.NWalletManager;
import com.talrivan.lover.model.vo.WalletVO;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IWalletAccountView;

public class UserWalletAccountPresenter extends BasePresenter {
    private IWalletAccountView view;
    private HttpService httpService;
    private NWalletManager walletManager;
    private WalletVO walletModel;

    public UserWalletAccountPresenter(IWalletAccountView view) {
        super(view);
        this.view = view;
        httpService = AppDataHelper.getInstance().httpService;
        walletManager = AppDataHelper.getInstance().walletManager;
        // onCreate runs last so that view and walletManager are already set when the load callback
        // uses them.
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
                // walletModel stays null until this point, so initUI must not run before a
                // successful load.
                walletModel = walletManager.getWalletModel();
                initUI();
            }

            @Override
            public void onFailure(int code) {

            }
        });
    }

    private void initUI() {
        view.initUI();
        view.setAccountNumberTxt(walletModel.getAccount());
        view.setAccountNameTxt(walletModel.getRealName());
    }

    public void updateAccount(String account, String name, String pwd) {
        // A null account or name throws NullPointerException. Trimming is used only for this
        // check, so the untrimmed strings are sent. When both fields are blank, only the account
        // toast appears.
        if (account.trim().equals("")) {
            view.makeToast(R.string.account_not_empty);
        } else if (name.trim().equals("")){
            view.makeToast(R.string.account_name_not_empty);
        } else {
            walletManager.updateBankAccount(account, name, pwd, new
                    RequestHandler() {
                @Override
                public void onStart() {
                    view.showProgress();
                }

                @Override
                public void onSuccess() {
                    view.hideProgress();
                    // -1 is Activity.RESULT_OK, so the calling screen receives a successful result
                    // with no data intent.
                    view.closeActivity(-1, null);
                }

                @Override
                public void onFailure(int code) {
                    // On failure the screen stays open, so the user can edit the fields and try
                    // again.
                    view.hideProgress();
                }
            });
        }
    }
}
