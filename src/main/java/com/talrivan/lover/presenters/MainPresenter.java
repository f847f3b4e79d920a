/*
 * Presenter for the main screen. The constructor grabs the shared HttpService and lets the view
 * build its UI. reportResponse sends an answer for a report to the server.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IMainView;

public class MainPresenter extends BasePresenter {
    private IMainView view;
    private HttpService httpService;

    public MainPresenter(IMainView view) {
        super(view);
        this.view = view;
        onCreate();
    }

    @Override
    protected void onCreate() {
        httpService = AppDataHelper.getInstance().httpService;

        view.initUI();
    }

    public void reportResponse(String id,final int auditNo){
        // The id is parsed with Integer.valueOf, so a non-numeric id throws NumberFormatException
        // before any request is made. auditNo is final so the callback can read it.
        httpService.reportResponse(Integer.valueOf(id), auditNo, new RequestHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // Only audit number 2 shows the waiting-for-manual-review dialog on success. Other
                // numbers and all failures produce no feedback.
                if(auditNo==2){
                    KKLoverApplication.getInstannce().showDialog("已申诉，请等待人工审核结果。");
                }
            }

            @Override
            public void onFailure(int paramInt) {

            }
        });
    }
}
