/*
 * Holds the gender filter for an all-channel action, starting at -1 until a caller sets one.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class AllChannelActionModel extends BaseActionModel {
    private int gender = -1;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
