/*
 * Reads the integers sendcount and oneclickid from a JSON object through the inherited setJO2Prop,
 * without calling super.initWithJsonObject, and exposes them through getters and setters.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class MatchModel extends BaseModel {
    int sendcount;
    int oneclickid;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        sendcount = setJO2Prop(jo, sendcount, "sendcount");
        oneclickid = setJO2Prop(jo, oneclickid, "oneclickid");
    }

    public int getSendcount() {
        return sendcount;
    }

    public void setSendcount(int sendcount) {
        this.sendcount = sendcount;
    }

    public int getOneclickid() {
        return oneclickid;
    }

    public void setOneclickid(int oneclickid) {
        this.oneclickid = oneclickid;
    }
}
