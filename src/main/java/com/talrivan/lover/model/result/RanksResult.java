/*
 * Parses a ranking response into the user expand-info model held by the app's user info manager.
 * The command string given at construction selects which group of integer fields is read and
 * written. Only JSON objects are handled; array payloads and failure codes are ignored.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.manager.impl.UserInfoManager;
import com.talrivan.lover.model.UserExpandInfoModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RanksResult extends BaseResult {

    private String cmd;
    private UserInfoManager userInfoManager;

    public RanksResult(String cmd) {
        this.cmd = cmd;
        // The manager is captured once here, but the expand-info model itself is looked up again
        // on every parseData call.
        userInfoManager = AppDataHelper.getInstance().userInfoManager;
    }

    @Override
    public void onFailure(int code) {

    }

    @Override
    public void parseData(JSONObject data) {
        UserExpandInfoModel userExpandInfo = userInfoManager.getUserExpandInfoModel();
        try {
            // A command matching none of the three cases leaves the model unchanged.
            switch (cmd) {
                case "charmrank":
                    userExpandInfo.setCharmPoints(data.getInt("charm_points"));
                    userExpandInfo.setCharmRank(data.getInt("charm_rank"));
                    userExpandInfo.setCharmFirst(data.getInt("charm_1"));
                    userExpandInfo.setCharmNumber100(data.getInt("charm_100"));
                    break;
                case "richrank":
                    userExpandInfo.setRichPoints(data.getInt("rich_points"));
                    userExpandInfo.setRichRank(data.getInt("rich_rank"));
                    userExpandInfo.setRichFirst(data.getInt("rich_1"));
                    userExpandInfo.setRichNumber100(data.getInt("rich_100"));
                    break;
                case "exprank":
                    userExpandInfo.setExpTitle(data.getInt("exp_title"));
                    userExpandInfo.setExpNextNeed(data.getInt("need_points"));
                    userExpandInfo.setExpPoints(data.getInt("exp_points"));
                    break;
            }
        } catch (JSONException e) {
            // A missing or non-integer key stops parsing at that key, so setters before it keep
            // their new values and later fields keep their old ones.
            e.printStackTrace();
        }
    }

    @Override
    public void parseData(JSONArray data) {

    }

}
