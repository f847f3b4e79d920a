/*
 * Loads the gift catalogue from a JSON array into the shared GiftManger list and may save the raw
 * array to the database. A second overload parses the same format into a new list without touching
 * shared state.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.db.DbHelper;
import com.talrivan.lover.manager.GiftManger;
import com.talrivan.lover.model.GiftModel;
import com.talrivan.lover.model.vo.DbGiftVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllGiftsResult extends BaseResult {
    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {
        GiftManger giftManger = AppDataHelper.getInstance().giftManger;
        List<GiftModel> list = giftManger.getGiftList();
        // The shared list is cleared before parsing, so it holds only this response's gifts.
        list.clear();

        int len = data.length();
        for(int i = 0; i < len; i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                GiftModel model = new GiftModel();
                model.initWithJsonObject(object);
                list.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        // The raw array is saved under giftManger.getID() only when isStorage() is false, and it
        // is saved whole even if parsing stopped early at a bad element.
        if(!giftManger.isStorage()) {
            DbGiftVO vo = new DbGiftVO();
            vo.setId(giftManger.getID());
            vo.setValue(data.toString());
            DbHelper.getInstance().saveGift(vo);
        }
    }

    /**
     * Builds and returns a separate ArrayList; the manager's list and the database are left
     * unchanged.
     */
    public ArrayList<GiftModel> parseData(JSONArray data, int index) {
        ArrayList<GiftModel> list = new ArrayList<>();

        int len = data.length();
        for(int i = 0; i < len; i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                GiftModel model = new GiftModel();
                model.initWithJsonObject(object);
                list.add(model);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }

        return list;
    }

    @Override
    public void onFailure(int errorCode) {

    }
}
