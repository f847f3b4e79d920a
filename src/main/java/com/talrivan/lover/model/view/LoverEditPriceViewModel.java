/*
 * Holds the price editing screen's state: whether the user is a lover, the original list of charge
 * items, and whether a trial is allowed. The list starts empty, not null, and both flags start
 * false.
 */
package com.talrivan.lover.model.view;

import com.talrivan.lover.base.BaseViewModel;
import com.talrivan.lover.model.ChargeItem;

import java.util.ArrayList;
import java.util.List;

//提供数据
public class LoverEditPriceViewModel extends BaseViewModel{
    boolean isLover;
    List<ChargeItem> originalList=new ArrayList<>();
    boolean canTrial;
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

    public boolean isCanTrial() {
        return canTrial;
    }

    public void setCanTrial(boolean canTrial) {
        this.canTrial = canTrial;
    }
}
