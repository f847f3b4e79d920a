package com.talrivan.lover.model.action;

import com.talrivan.lover.base.BaseActionModel;

/**
 * Lover matching. type picks the screen's request (1 order list, 2 trial info, 3 both); action 1
 * grabs the order matchId; status 110 cancels, 120 loads the matched order order_id, 130 starts a
 * match with remarks.
 */
public class LoverMatchActionModel extends BaseActionModel {
    private int type;
    private int action;
    private int status;
    private int matchId;
    private int order_id;
    private String remarks;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
