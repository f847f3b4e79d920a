package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of a channel's lovers (channellovers): the channel name and its lovers.
 */
public class ChannelLovers extends BaseModel {

    private static final long serialVersionUID = -7170533410376920521L;

    private String cname;
    /**
     * Never null; a response without lovers gives an empty list.
     */
    private ArrayList<LoverListItem> lovers = new ArrayList<LoverListItem>();

    @Override
    public void initWithJsonObject(JSONObject jo) {
        cname = setJO2Prop(jo, cname, "cname");
        setJO2List(jo, lovers, new LoverListItem(), "lovers");
    }

    public String getCname() {
        return cname;
    }

    public List<LoverListItem> getLovers() {
        return lovers;
    }
}
