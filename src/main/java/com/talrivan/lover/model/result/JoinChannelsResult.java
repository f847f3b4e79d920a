/*
 * Applies a channel membership response to the shared lover info model and saves the model to the
 * database. The "in_channelv" and "channels" keys are each read only when present. The model is
 * saved even when neither key appears. The array form and the failure callback do nothing.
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
public class JoinChannelsResult extends BaseResult {

    @Override
    public void parseData(JSONObject data) {

        LoverInfoModel loverInfoModel = AppDataHelper.getInstance()
            .loverManager.getLoverInfoModel();
        // 解析接收到的女神信息
        if (data.has("in_channelv")) {
            try {
                // A value that is not an int is printed and skipped, and the "channels" key is
                // still processed.
                loverInfoModel.setReviewStatus(data.getInt("in_channelv"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (data.has("channels")) {
            try {
                loverInfoModel.setChannels(data.getJSONArray("channels"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DbHelper.getInstance().saveLoverInfo(loverInfoModel);
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int httpStatus) {

    }

}
