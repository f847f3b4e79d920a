/*
 * Carries the parameters of a lover home-page action: loverid, userid, easemob_u, item_id and a
 * collected flag.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class LoverHomePageActionModel extends BaseActionModel {

    /**
     * loverid and userid both start at -1, while item_id starts at 0 and isCollected at false.
     */
    int loverid = -1;
    private int userid = -1;
    String easemob_u;
    boolean isCollected;

    int item_id;

    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getLoverid() {
        return loverid;
    }

    public void setLoverid(int loverid) {
        this.loverid = loverid;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getEasemob_u() {
        // A null easemob_u becomes "" and is stored, so callers never receive null from this
        // getter.
        if(easemob_u == null)
            easemob_u = "";
        return easemob_u;
    }

    public void setEasemob_u(String easemob_u) {
        this.easemob_u = easemob_u;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }
}
