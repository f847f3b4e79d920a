/*
 * Updates the priors value on the shared lover info model from a JSON object response and saves
 * the model. Nothing is saved when "priors" is absent.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.model.LoverInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到数据回调
 */
public class ModprivateinfoResult extends BaseResult {
    
    @Override
    public void parseData(JSONObject data) {

        LoverInfoModel loverInfoModel = AppDataHelper.getInstance()
                .loverManager.getLoverInfoModel();
        // 解析接收到的女神信息
        if(data.has("priors")){
            try {
                // If the value is not an int, the exception is printed and the model is still
                // saved with its previous priors.
                loverInfoModel.setPriors(data.getInt("priors"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DbHelper.getInstance().saveLoverInfo(loverInfoModel);
        }
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int httpStatus) {

    }

}
