/*
 * Holds three lazily created channel lists (all, male, female) and picks the one a user may choose
 * from by the current lover's gender. Each getter creates an empty list on first use, so callers
 * never get null from them. clear sets all three back to null, so the next getter call starts
 * again from an empty list; this class itself never adds items.
 */
package com.talrivan.lover.manager;

import android.content.Context;

import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager extends BManager {
    private List<ChannelItem> allChannelList;
    private List<ChannelItem> maleChannelList;
    private List<ChannelItem> femaleChannelList;

    public ChannelManager(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * 返回出指定用户的可以用到的频道
     */
    public List<ChannelItem> getCanSelectChannels() {
        // Gender 0 returns the male list; any other value returns the female list.
        int sex = AppDataHelper.getInstance().loverManager.getLoverInfoModel().getGender();
        return sex == 0 ? getMaleChannelList() : getFemaleChannelList();
    }

    public List<ChannelItem> getAllChannelList() {
        if (allChannelList == null) {
            allChannelList = new ArrayList<>();
        }
        return allChannelList;
    }

    public List<ChannelItem> getMaleChannelList() {
        if (maleChannelList == null) {
            maleChannelList = new ArrayList<>();
        }
        return maleChannelList;
    }

    public List<ChannelItem> getFemaleChannelList() {
        if (femaleChannelList == null) {
            femaleChannelList = new ArrayList<>();
        }
        return femaleChannelList;
    }


    @Override
    public void clear() {
        super.clear();
        maleChannelList = null;
        femaleChannelList = null;
        allChannelList = null;
    }

    /**
     * 将allChecked的状态改为false；
     */
    public void removeAllChecked() {
        // Goes through the getter, so it works on an empty list even right after clear. Only the
        // all-channel list is reset, to unchecked with status 0.
        for (ChannelItem vo : getAllChannelList()) {
            vo.setChecked(false);
            vo.setStatus(0);
        }
    }

}
