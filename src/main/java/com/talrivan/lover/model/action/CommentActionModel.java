/*
 * Carries the parameters of a comment action: gender, loverid and em_id, each reachable through a
 * plain getter and setter.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class CommentActionModel extends BaseActionModel {
    /**
     * Starts at 2 rather than the int default of 0; loverid starts at 0 and em_id at null.
     */
    private int gender = 2;
    private int loverid;
    private String em_id;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLoverid() {
        return loverid;
    }

    public void setLoverid(int loverid) {
        this.loverid = loverid;
    }

    public String getEm_id() {
        return em_id;
    }

    public void setEm_id(String em_id) {
        this.em_id = em_id;
    }
}
