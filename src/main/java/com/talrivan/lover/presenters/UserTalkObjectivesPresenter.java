/*
 * Edits the lover's interest tags. onCreate has the LoverManager parse the model's interests into
 * its tag state, then gives the resulting hobby list to the grid. save and close both branch on
 * isChange. A changed selection is saved through saveAndGetInterests and returned under "text"
 * with result -1. Closing with unsaved changes shows a dialog instead of closing.
 */
package com.talrivan.lover.presenters;

import android.content.Intent;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.LoverManager;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.views.IUserTalkObjectivesView;

public class UserTalkObjectivesPresenter extends BasePresenter{

    private IUserTalkObjectivesView view;
    private LoverManager lm;
    /**
     * Public and never set to true inside this class, so code outside it marks the selection as
     * changed.
     */
    public boolean isChange = false;

    public UserTalkObjectivesPresenter(IUserTalkObjectivesView view) {
        super(view);
        this.view = view;
        this.lm = AppDataHelper.getInstance().loverManager;
        onCreate();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LoverInfoModel loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();

        // Parsing runs before the grid is built, so getLoverHobbies is read after tagParseTarget
        // has processed the model's interests.
        lm.tagParseTarget(loverModel.getInterests());
        view.initHobbiesGrid(lm.getLoverHobbies());
    }

    public void save(){
        if (isChange) {
            String goals = lm.saveAndGetInterests();
            view.closeActivity(-1, new Intent().putExtra("text", goals));
        } else {
            view.closeActivity(0, null);
        }
    }

    public void close(){
        if(isChange){
            view.showDialog();
        }else {
            view.closeActivity(0,null);
        }
    }
}
