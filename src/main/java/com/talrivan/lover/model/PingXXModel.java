package com.talrivan.lover.model;

/**
 * The Ping++ charge of a recharge: its id (sent back by completepingxx), the whole charge JSON
 * handed to the payment screen, and the amount in fen.
 */
public class PingXXModel {

    private String chargeId;
    private String charge;
    private int amount;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
