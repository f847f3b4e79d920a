/*
 * Plain data holder for a wallet: three integer amounts, plus two strings for an account and a
 * real name. It has no base class and no JSON parsing, so callers fill it through its setters, and
 * the getters return fields unchanged, null strings included.
 */
package com.talrivan.lover.model;

public class NWalletModel {
    private int systemGift;
    private int recharged;
    private int earned;
    private String account;
    private String realName;

    public int getSystemGift() {
        return systemGift;
    }

    public void setSystemGift(int systemGift) {
        this.systemGift = systemGift;
    }

    public int getRecharged() {
        return recharged;
    }

    public void setRecharged(int recharged) {
        this.recharged = recharged;
    }

    public int getEarned() {
        return earned;
    }

    public void setEarned(int earned) {
        this.earned = earned;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
