/*
 * Carries the state of a lover price-editing action: a hide_trial flag, a list of ChargeItem
 * entries and two separate lover flags.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;
import com.talrivan.lover.model.ChargeItem;

import java.util.ArrayList;
import java.util.List;

public class LoverEditPriceActionModel extends BaseActionModel {

    /**
     * Starts at 1 unless the caller sets it.
     */
    int hide_trial = 1;
    /**
     * Starts as an empty list so getOriginalList is non-null until setOriginalList replaces it;
     * the getter hands out this same list, so callers edit it in place.
     */
    List<ChargeItem> originalList = new ArrayList<>();

    /**
     * The int is_lover and the boolean isLover are independent fields; setting one leaves the
     * other unchanged.
     */
    int is_lover;
    boolean isLover;

    public int getHide_trial() {
        return hide_trial;
    }

    public void setHide_trial(int hide_trial) {
        this.hide_trial = hide_trial;
    }

    public int getIs_lover() {
        return is_lover;
    }

    public void setIs_lover(int is_lover) {
        this.is_lover = is_lover;
    }

    public boolean isLover() {
        return isLover;
    }

    public void setIsLover(boolean isLover) {
        this.isLover = isLover;
    }

    public List<ChargeItem> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<ChargeItem> originalList) {
        this.originalList = originalList;
    }
}
