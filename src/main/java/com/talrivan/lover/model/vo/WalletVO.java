/*
 * Holds a user's wallet: three integer balances (recharged, system gift and earned), a trial
 * count, and the account and real name, read from JSON and written back under the same keys.
 * Setting any of the three balances also recomputes its display string through
 * UnclassifiedTools.changeToLets and raises the public isUpdate flag, which callers can poll to
 * see that the wallet changed.
 */
package com.talrivan.lover.model.vo;

import com.talrivan.lover.utils.UnclassifiedTools;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletVO extends BaseVO {
    private int trialNum = 0;
    private int systemGift = 0;
    private int recharged = 0;
    private int earned = 0;
    private String account = "";
    private String realName = "";
    private String formatSystemGift = "";
    private String formatRecharged = "";
    private String formatEarned = "";
    /**
     * Set by the three balance setters and so by every initWithJsonObject call; nothing in this
     * class resets it to false.
     */
    public boolean isUpdate = false;

    /**
     * Each key falls back to the current field value, so a missing key keeps the old value but
     * still runs the setter; for the balances this means isUpdate turns true even for an empty
     * JSONObject.
     */
    @Override
    public void initWithJsonObject(JSONObject jsonObject) {
        setRecharged(parseValue(jsonObject, recharged, "charge"));
        setSystemGift(parseValue(jsonObject, systemGift, "system_gift"));
        setEarned(parseValue(jsonObject, earned, "earned"));
        setAccount(parseValue(jsonObject, account, "account"));
        setRealName(parseValue(jsonObject, realName, "real_name"));
        setTrialNum(parseValue(jsonObject, trialNum, "user_trial_num"));
    }

    /**
     * Writes the same six keys that initWithJsonObject reads, so the output can be fed back in;
     * the formatted strings are not included.
     */
    @Override
    public JSONObject getJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("charge", getRecharged());
            object.put("system_gift", getSystemGift());
            object.put("earned", getEarned());
            object.put("account", getAccount());
            object.put("real_name", getRealName());
            object.put("user_trial_num", getTrialNum());
        }catch(JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public int getTrialNum() {
        return trialNum;
    }

    public void setTrialNum(int trialNum) {
        this.trialNum = trialNum;
    }

    public int getSystemGift() {
        return systemGift;
    }

    public void setSystemGift(int systemGift) {
        this.systemGift = systemGift;
        this.formatSystemGift = UnclassifiedTools.changeToLets(systemGift);
        isUpdate = true;
    }

    public int getRecharged() {
        return recharged;
    }

    public void setRecharged(int recharged) {
        this.recharged = recharged;
        this.formatRecharged = UnclassifiedTools.changeToLets(recharged);
        isUpdate = true;
    }

    public int getEarned() {
        return earned;
    }

    public void setEarned(int earned) {
        this.earned = earned;
        this.formatEarned = UnclassifiedTools.changeToLets(earned);
        isUpdate = true;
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

    /**
     * Formatted on each call rather than cached, since the total has no setter of its own.
     */
    public String getFormatTotal() {
        return UnclassifiedTools.changeToLets(getTotal());
    }

    /**
     * Sums only the three balances and leaves trialNum out: for example, earned 5, recharged 10
     * and system gift 3 give 18.
     */
    public int getTotal() {
        return getEarned() + getRecharged() + getSystemGift();
    }

    public String getFormatSystemGift() {
        return formatSystemGift;
    }

    public String getFormatRecharged() {
        return formatRecharged;
    }

    public String getFormatEarned() {
        return formatEarned;
    }

    @Override
    public String toString() {
        return "WalletVO:{name:" + getRealName() + ", Account:" + getAccount() + "}";
    }
}
