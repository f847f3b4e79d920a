/*
 * Refills the shared list returned by getMyBlankList from a JSON array of SquareGuestItem entries.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.SquareGuestItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllBlackListResult extends BaseResult {
    private List<SquareGuestItem> list;

    public GetAllBlackListResult() {
         // The list is emptied when the object is constructed, not when data arrives, so it is
         // already empty before any response is parsed.
         list = AppDataHelper.getInstance().userInfoManager.getMyBlankList();
        list.clear();
    }

    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {
        int len = data.length();
        // A bad element stops parsing, keeping the entries added before it.
        for(int i = 0; i < len; i++) {
            try {
                JSONObject obj = data.getJSONObject(i);
                SquareGuestItem vo = new SquareGuestItem();
                vo.initWithJsonObject(obj);
                list.add(vo);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    @Override
    public void onFailure(int errorCode) {

    }
}
