/*
 * Presents one of four user ranking panels, chosen by the intent's "type" extra and defaulting to
 * VIP info. VIP data is shown at once from the cached expand-info model. Rich, experience and
 * charm data are first requested over HTTP, and each success callback reads the same model
 * instance captured at construction, so it shows whatever values that instance holds after the
 * request. The constructor itself triggers onCreate, so the view must already supply its intent.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.UserExpandInfoModel;
import com.talrivan.lover.model.UserInfoModel;
import com.talrivan.lover.services.HttpService;
import com.talrivan.lover.utils.interfaces.RequestHandler;
import com.talrivan.lover.views.IUserRanksInfoView;

public class UserRanksInfoPresenter extends BasePresenter {

    private HttpService httpService;
    private UserInfoModel user;
    private UserExpandInfoModel userExpandInfo;
    private IUserRanksInfoView view;

    public UserRanksInfoPresenter(IUserRanksInfoView view) {
        super(view);
        this.view = view;
        // Both models are captured before onCreate runs, because the request callbacks read
        // userExpandInfo later.
        this.user = AppDataHelper.getInstance().userInfoManager.getUserInfoModel();
        this.userExpandInfo = AppDataHelper.getInstance().userInfoManager.getUserExpandInfoModel();
        this.httpService = AppDataHelper.getInstance().httpService;
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A missing extra falls back to VIP. A value outside the four cases shows nothing and
        // sends no request.
        String type = view.getIntent().getStringExtra("type");
        if (type == null)
            type = "vipInfo";
        switch (type) {
            case "vipInfo":
                // No request is made here; the values are whatever the model held when the
                // presenter was built.
                view.showVIPInfo(
                        userExpandInfo.getVipTitle(),
                        userExpandInfo.getVipPoints()
                );
                break;

            case "richInfo":
                httpService.richrank(new RequestHandler() {
                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess() {
                        // Progress is hidden before the panel is filled, matching the failure
                        // path, which hides it and shows no data.
                        view.hideProgress();
                        view.showRichInfo(
                                userExpandInfo.getRichPoints(),
                                userExpandInfo.getRichRank(),
                                userExpandInfo.getRichFirst(),
                                userExpandInfo.getRichNumber100()
                        );
                    }

                    @Override
                    public void onFailure(int code) {
                        // The error code is ignored; the view only loses its progress indicator.
                        view.hideProgress();
                    }
                });
                break;

            case "expInfo":
                httpService.exprank(new RequestHandler() {
                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess() {
                        view.hideProgress();
                        // Arguments go in title, points, next-need order, which matches the
                        // parameter order of showExpInfo.
                        view.showExpInfo(
                                userExpandInfo.getExpTitle(),
                                userExpandInfo.getExpPoints(),
                                userExpandInfo.getExpNextNeed()
                        );
                    }

                    @Override
                    public void onFailure(int code) {
                        view.hideProgress();
                    }
                });
                break;

            case "charmInfo":
                httpService.charmrank(new RequestHandler() {
                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onSuccess() {
                        view.hideProgress();
                        // Same pattern as the rich branch, reading the charm fields of the shared
                        // model.
                        view.showCharmInfo(
                                userExpandInfo.getCharmPoints(),
                                userExpandInfo.getCharmRank(),
                                userExpandInfo.getCharmFirst(),
                                userExpandInfo.getCharmNumber100()
                        );
                    }

                    @Override
                    public void onFailure(int code) {
                        view.hideProgress();
                    }
                });
                break;
        }

    }

}
