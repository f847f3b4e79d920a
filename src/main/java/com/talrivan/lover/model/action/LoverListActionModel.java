package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

/**
 * Lover list query: list type, topic (stype), search keyword and gender filter. Passed to
 * LXLoverFilterResultActivity as a Serializable extra.
 */
public class LoverListActionModel extends BaseActionModel {
    /**
     * -1 and 2 both mean all genders, 0 male, 1 female.
     */
    int gender = -1;
    int type;
    /**
     * Empty, not null, until set: both are sent as request params and shown in titles.
     */
    String stype = "";
    String keyword = "";
    boolean isRefresh;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
