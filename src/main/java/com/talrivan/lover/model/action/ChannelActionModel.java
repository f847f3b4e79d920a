package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

/**
 * Query of one channel's lovers: channel id, list type (1 online, 2 most liked) and gender
 * filter (0 male, 1 female, -1 both).
 */
public class ChannelActionModel extends BaseActionModel {
    private int id;
    private int type;
    private int gender;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
