package com.talrivan.lover.model;

/**
 * A recharge option: the amount to pay and the bonus given with it, both in fen. Only the
 * checked option is paid.
 */
public class WalletRechargeItem {

    private int amount;
    private int gift;
    private boolean checked;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getGift() {
        return gift;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
