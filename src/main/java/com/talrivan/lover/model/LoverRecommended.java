/*
 * Parses a recommended person from one flat JSON object. The superclass reads its fields first,
 * the same object is then handed to the embedded ChargeItem, and tags, birthday, zan_num and
 * match_percent are read last. levelInfo is never parsed and stays null unless setLevelInfo is
 * called.
 */
package com.talrivan.lover.model;

import org.json.JSONObject;

public class LoverRecommended  extends  IdentityModel{
    String tags;
    String birthday;
    int zan_num;
    String match_percent;
    ChargeItem chargeItem;
    LevelInfo levelInfo;


    public LoverRecommended() {
         // Created up front because initWithJsonObject calls chargeItem directly; after
         // setChargeItem(null), parsing would throw NullPointerException.
         chargeItem = new ChargeItem();
    }

    @Override
    public void initWithJsonObject(JSONObject jo) {
        super.initWithJsonObject(jo);
        chargeItem.initWithJsonObject(jo);
        tags =  setJO2Prop(jo, tags, "tags");
        birthday =  setJO2Prop(jo, birthday, "birthday");
        zan_num =  setJO2Prop(jo, zan_num, "zan_num");
        match_percent =  setJO2Prop(jo, match_percent, "match_percent");
    }

    public ChargeItem getChargeItem() {
        return chargeItem;
    }

    public void setChargeItem(ChargeItem chargeItem) {
        this.chargeItem = chargeItem;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfo levelInfo) {
        this.levelInfo = levelInfo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public String getMatch_percent() {
        return match_percent;
    }

    public void setMatch_percent(String match_percent) {
        this.match_percent = match_percent;
    }

}
