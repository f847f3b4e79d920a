/*
 * Marks the signed-in user as a lover once the server confirms it, updating the shared lover and
 * user models and saving the user.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.LoverInfoModel;
import com.talrivan.lover.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BecomeLoverResult extends  BaseResult {
    @Override
    public void parseData(JSONObject data) {
        LoverInfoModel loverModel = AppDataHelper.getInstance().loverManager.getLoverInfoModel();
        UserInfoModel userInfoModel = AppDataHelper.getInstance().userInfoManager.getUserInfoModel();
        try {
            // If "loverid" is missing, only this id and the isUpdate reset are skipped; the steps
            // below still run.
            loverModel.setLoverId(data.getInt("loverid"));
            loverModel.isUpdate = false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The flag is set both on the model and through AppDataHelper.saveIsLover.
        userInfoModel.setIsLover(1);
        AppDataHelper.getInstance().saveIsLover(1);

        // Gives the lover model the user's id; only the user model is written to the database
        // here.
        loverModel.setId(userInfoModel.getId());
        DbHelper.getInstance().saveUserInfo(userInfoModel);
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int errorCode) {

    }
}
