/*
 * Rebuilds the three shared channel lists, all, male and female, from a JSON array of channels.
 * Each list is cleared first and then filled again in the array's order.
 */
package com.talrivan.lover.model.result;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.ChannelItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListResult extends BaseResult {
    @Override
    public void parseData(JSONObject data) {

    }

    @Override
    public void parseData(JSONArray data) {
        List<ChannelItem> allList = AppDataHelper.getInstance().channelManager.getAllChannelList();
        allList.clear();
        List<ChannelItem> maleList = AppDataHelper.getInstance().channelManager.getMaleChannelList();
        maleList.clear();
        List<ChannelItem> femaleList = AppDataHelper.getInstance().channelManager.getFemaleChannelList();
        femaleList.clear();

        int len = data.length();
        // A JSONException stops the loop, so the lists keep the channels parsed before the bad
        // element.
        for(int i = 0; i < len; i++) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);
                ChannelItem vo = new ChannelItem();
                vo.initWithJsonObject(jsonObject);
                allList.add(vo);

                // Gender 0 goes to male only and gender 1 to female only. Any other value except
                // -1 lands in allList alone. For example, a channel with gender 2 is added to
                // allList but to neither gender list.
                if(vo.getGender() == 0) maleList.add(vo);
                else if(vo.getGender() == 1) femaleList.add(vo);
                // gender -1: channel is for both sexes
                if(vo.getGender() == -1) {
                    maleList.add(vo);
                    femaleList.add(vo);
                }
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
