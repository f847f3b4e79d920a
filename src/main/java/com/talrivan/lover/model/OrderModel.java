package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * An order as answered by trialcharge and acceptoneclicklove: its id, and its last update time
 * that OrderManager sorts by.
 */
public class OrderModel extends BaseModel {

    private static final long serialVersionUID = -8725026339722806457L;

    private int orderId;
    private long timeUpdated;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        orderId = setJO2Prop(jo, orderId, "orderid");
        timeUpdated = setJO2Prop(jo, timeUpdated, "update_timestamp");
    }

    public int getOrderId() {
        return orderId;
    }

    public long getTimeUpdated() {
        return timeUpdated;
    }
}
