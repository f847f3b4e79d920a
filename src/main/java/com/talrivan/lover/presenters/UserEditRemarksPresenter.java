/*
 * Edits the user's self-description on the UserInfoModel. The current text is shown on create.
 * saveRemarks rejects empty input with a toast, writes a changed value and closes with -1, and
 * otherwise closes with 0 through cancel.
 */
package com.talrivan.lover.presenters;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.UserInfoModel;
import com.talrivan.lover.views.IUserEditRemarksView;

public class UserEditRemarksPresenter extends BasePresenter{

    private UserInfoModel userInfoModel;
    private IUserEditRemarksView view;

    public UserEditRemarksPresenter(IUserEditRemarksView view) {
        super(view);
        this.view = view;
        this.userInfoModel = AppDataHelper.getInstance().userInfoManager.getUserInfoModel();
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        view.setContentTxt(userInfoModel.getRemarks());
        view.initUI();
    }

    public void saveRemarks(String remarks){
        // Input is trimmed before both checks. "  hi  " is compared as "hi", and whitespace-only
        // input counts as empty.
        remarks = remarks.trim();
        if(remarks.equals("")){
            //个人自述不能为空
            view.makeToast("请填写您的个性签名");
            return;
        }
        if(!remarks.equals(userInfoModel.getRemarks())){
            userInfoModel.setRemarks(remarks);
            view.closeActivity(-1,null);
        }else {
            cancel();
        }
    }

    public void cancel(){
        view.closeActivity(0,null);
    }
}
