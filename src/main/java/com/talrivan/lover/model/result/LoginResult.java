/*
 * Stores login credentials and identity from a JSON object response through AppDataHelper, reading
 * each of "u", "p", "id" and "r" only when present.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到数据回调
 */
public class LoginResult extends BaseResult {

    @Override
    public void parseData(JSONObject data) {

        // One try covers all four keys, so a type error stops the keys after it; for example, a
        // non-int "id" leaves "r" unread, while "u" and "p" are already saved.
        try {
            if (data.has("u")) {
                AppDataHelper.getInstance().saveEasemobUserName(
                    data.getString("u"));
            }
            if (data.has("p")) {
                AppDataHelper.getInstance().saveEasemobPassWord(
                    data.getString("p"));
            }
            if(data.has("id")){
                AppDataHelper.getInstance().saveUID(data.getInt("id"));
            }
            if(data.has("r")){
                // Written straight into the user info manager's public field rather than through a
                // save method.
                AppDataHelper.getInstance().userInfoManager.fristOpenLogin = data.getInt("r");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseData(JSONArray data) {

    }

    @Override
    public void onFailure(int httpStatus) {

    }

}
