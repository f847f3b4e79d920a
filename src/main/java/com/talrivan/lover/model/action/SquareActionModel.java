/*
 * Carries the filters for a square listing: gender, type, page size and a refresh flag.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class SquareActionModel extends BaseActionModel {

    /**
     * These three constants are plain ints; setGender accepts any int without checking it against
     * them.
     */
    public final static int gender_male = 0;
    public final static int gender_female = 1;
    public final static int gender_both = -1;
    /**
     * Defaults to both genders (-1), type 0 and 12 items per page, with isRefresh false.
     */
    int gender = gender_both;
    int type = 0;
    int page_count = 12;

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

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
