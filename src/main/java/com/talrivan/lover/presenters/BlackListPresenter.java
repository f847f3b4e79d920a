/*
 * Shows the user's blacklist. onCreate displays the list cached in UserInfoManager at once, then
 * asks HttpService for the full list and tells the view to refresh on success; deleteBlankList
 * sends a removal request for one uid.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.UserInfoManager;
import com.talrivan.lover.model.SquareGuestItem;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IBlackListView;

import java.util.List;

public class BlackListPresenter extends BasePresenter {
    private UserInfoManager userInfoManager;
    private HttpService httpService;
    private IBlackListView view;
    private List<SquareGuestItem> blankList;

    public BlackListPresenter(IBlackListView view) {
        super(view);
        this.view = view;
        httpService = AppDataHelper.getInstance().httpService;
        userInfoManager = AppDataHelper.getInstance().userInfoManager;
        // The services are assigned above because onCreate uses them immediately.
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        blankList = userInfoManager.getMyBlankList();
        view.showList(blankList);
        httpService.getAllBlackList(new RequestHandler() {
            @Override
            public void onSuccess() {
                // Only a refresh is requested; no new list is handed to the view.
                view.refreshList();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    public void deleteBlankList(int uid) {
        // All three callbacks are empty, so the view gets no progress, result or error from this
        // call.
        httpService.removeBlackItem(uid, new RequestHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

}
