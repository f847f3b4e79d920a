package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

/**
 * Exchange of received gifts: which gift, how many, and the share paid per gift in fen.
 */
public class MyGiftActionModel extends BaseActionModel {
    private int gid;
    private int num;
    private int user_share;

    public int getGid() {
        return gid;
    }

    public int getNum() {
        return num;
    }

    public int getUser_share() {
        return user_share;
    }
}
