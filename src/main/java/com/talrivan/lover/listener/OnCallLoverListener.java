/*
 * Click handler for the lover home page's call button that chooses between reopening an existing
 * chat, starting a free trial order and showing the pay dialog. It reads order and charge state
 * from the home page view model. The context must be an activity: onClick may cast it to
 * LXLoverHomePageActivity, and trialcharge casts it to BaseActivity. A trial request goes through
 * the application's order manager. On success its callback hides the progress indicator and
 * refreshes the home page.
 */
package com.talrivan.lover.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.ChatActivity;
import com.talrivan.lover.activity.LXLoverHomePageActivity;
import com.talrivan.lover.base.BaseActivity;
import com.talrivan.lover.model.ChatListItem;
import com.talrivan.lover.model.LoverHomePageModel;
import com.talrivan.lover.model.view.LoverHomePageViewModel;
import com.talrivan.lover.utils.connection.callback.ViewCallBack;
import com.talrivan.lover.widget.dialog.LXPayDialog;
import com.umeng.analytics.MobclickAgent;

public class OnCallLoverListener implements View.OnClickListener{

    private Context context;
    private LXPayDialog payDialog;
    private LoverHomePageViewModel viewModel;
    private KKLoverApplication app;
    /**
     * Sent with the lover id in the trial request; -1 is only the initial value before the
     * constructor assigns it.
     */
    private int cid = -1;
    public OnCallLoverListener(LoverHomePageViewModel viewModel, Context context, LXPayDialog payDialog, int cid) {
        this.viewModel = viewModel;
        this.context = context;
        this.payDialog = payDialog;
        this.cid = cid;
        app = KKLoverApplication.getInstannce();
    }

    @Override
    public void onClick(View view) {
        LoverHomePageModel homePageModel = viewModel.getLoverHomePage();
        // Order status 1 or 2 means a chat exists for this order. It is looked up by order id as a
        // string, then opened with the current screen finished, or the page is refreshed when the
        // manager doesn't hold it yet. The method returns here for these statuses even when
        // chatManager is null.
        if(viewModel.getOrderStatus() == 1 || viewModel.getOrderStatus() == 2){
            if(app.chatManager != null) {
                ChatListItem item = app.chatManager.get(String.valueOf(homePageModel.getOrder_id()));
                if(item != null){
                    Intent intent = new Intent(context, ChatActivity.class);
                    // Hands the found item back to the chat manager before the chat screen is
                    // launched.
                    app.chatManager.replace(item);
                    intent.putExtra("ChatListItem", item);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                } else {
                    ((LXLoverHomePageActivity)context).refresh();
                }
            }
            return;
        }

        // Charge status 0 always starts a trial. Status 1 shows the pay dialog once free_left is 0
        // or below; otherwise hide_trial decides: 0 starts a trial, 1 shows the dialog, any other
        // value does nothing. Other charge statuses do nothing.
        if(homePageModel.getCharge_staus() == 0){
            trialcharge(homePageModel.getLoverid());
        } else if(homePageModel.getCharge_staus() == 1){
            if(viewModel.getFree_left() <= 0){
                showMoneyDialog();
            } else {
                switch (homePageModel.getHide_trial()){
                    case 0:
                        trialcharge(homePageModel.getLoverid());
                        break;
                    case 1:
                        showMoneyDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Does nothing when no dialog was supplied.
     */
    private void showMoneyDialog(){
        if(payDialog != null)
            payDialog.show();
    }

    /**
     * Records the analytics event, shows a progress message, then sends the trial charge request
     * for this lover and cid through the old interface.
     */
    public void trialcharge(int loverid){
        MobclickAgent.onEvent(context, "free_chat_initiate");
        final BaseActivity activity = (BaseActivity)context;
        activity.showProgress(context.getString(R.string.buy_connect),false);
        ViewCallBack callBack = new ViewCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(Object obj) {
                activity.hideProgress();
                if(context instanceof LXLoverHomePageActivity){
                    LXLoverHomePageActivity activity = (LXLoverHomePageActivity)context;
                    activity.refresh();
                }
                app.setTimeOff();
            }

            @Override
            public void onFailure(String errorMsg) {
                activity.hideProgress();
                if(!TextUtils.isEmpty(errorMsg)) {
                    Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        };
        KKLoverApplication.getInstannce().orderManager.startConnUseOldInterface(KKLoverApplication.getInstannce().orderManager.trialcharge(loverid,cid), callBack);
    }
}
