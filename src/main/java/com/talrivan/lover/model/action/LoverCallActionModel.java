package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

/**
 * The order of a lover call, and whether the call was taken.
 */
public class LoverCallActionModel extends BaseActionModel {
    private int order_id;
    private boolean isSuccessCall;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public boolean isSuccessCall() {
        return isSuccessCall;
    }

    public void setIsSuccessCall(boolean isSuccessCall) {
        this.isSuccessCall = isSuccessCall;
    }
}
