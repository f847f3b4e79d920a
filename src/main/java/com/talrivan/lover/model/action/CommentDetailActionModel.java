/*
 * Carries the parameters of a comment-detail action: a loverid that starts at -1 and an emid that
 * stays null until set.
 */
package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

public class CommentDetailActionModel extends BaseActionModel {
    private int loverid = -1;
    private String emid;

    public int getLoverid() {
        return loverid;
    }

    public void setLoverid(int loverid) {
        this.loverid = loverid;
    }

    public String getEmid() {
        return emid;
    }

    public void setEmid(String emid) {
        this.emid = emid;
    }
}
