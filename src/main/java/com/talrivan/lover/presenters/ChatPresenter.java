/*
 * Chat screen actions that report an order, or blacklist the other party, through HttpService.
 * Each shows a progress message while its request runs and hides it on success or failure.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IChatView;

public class ChatPresenter extends BasePresenter {
    private IChatView view;
    private HttpService httpService;

    public ChatPresenter(IChatView view) {
        super(view);
        this.view = view;
        onCreate();
    }

    @Override
    protected void onCreate() {
        // The service is fetched here, and the constructor calls onCreate, so it is ready before
        // either action runs.
        httpService = AppDataHelper.getInstance().httpService;
    }

    public void reportRecord(String orderid, String type) {
        // Integer.valueOf throws NumberFormatException for a non-numeric order id, before any
        // request starts.
        httpService.reportRecord(Integer.valueOf(orderid), type, new RequestHandler() {
            @Override
            public void onStart() {
                view.showProgress("正在举报中，请稍候！");
            }

            @Override
            public void onSuccess() {
                view.hideProgress();
                // completeReport runs only on success; a failure just hides the progress without
                // any message.
                view.completeReport();
            }

            @Override
            public void onFailure(int code) {
                view.hideProgress();
            }
        });
    }

    public void blacklist(String orderid) {
        httpService.addblackitem(Integer.valueOf(orderid), new RequestHandler() {
            @Override
            public void onStart() {
                view.showProgress("正在拉黑中，请稍候！");
            }

            @Override
            public void onSuccess() {
                view.hideProgress();
                view.makeToast("已将对方拉黑!");
            }

            @Override
            public void onFailure(int code) {
                view.hideProgress();
            }
        });
    }
}
