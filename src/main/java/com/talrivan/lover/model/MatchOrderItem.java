/*
 * Holds one waiting match request read from JSON: initWithJsonObject copies eight keys into
 * fields, and the getters expose them read-only, since there are no setters.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * A pending one-click match request (getDiDiLightnings) that a lover can grab by didi_id.
 */
public class MatchOrderItem extends BaseModel {

    private static final long serialVersionUID = 4790913526834826357L;

    private int didi_id;
    private String avatar;
    private String nickname;
    private String birthday;
    private int gender; // 0 男, 1 女
    private String remarks;
    private int type; // 0 免费, 1 付费
    private int matched; // 1 已被抢

    /**
     * Each setJO2Prop call receives the field's current value and a key, and the field takes
     * whatever it returns. Every key here has the same name as its field.
     */
    @Override
    public void initWithJsonObject(JSONObject jo) {
        // The id is kept as an int, so a caller that sends it back must pass it unchanged.
        didi_id = setJO2Prop(jo, didi_id, "didi_id");
        avatar = setJO2Prop(jo, avatar, "avatar");
        nickname = setJO2Prop(jo, nickname, "nickname");
        birthday = setJO2Prop(jo, birthday, "birthday");
        gender = setJO2Prop(jo, gender, "gender");
        remarks = setJO2Prop(jo, remarks, "remarks");
        type = setJO2Prop(jo, type, "type");
        matched = setJO2Prop(jo, matched, "matched");
    }

    public int getDidi_id() {
        return didi_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getType() {
        return type;
    }

    public int getMatched() {
        return matched;
    }
}
