/*
 * Holds the matched lover's profile read from JSON: initWithJsonObject fills five fields once, and
 * the getters return them read-only, since there are no setters.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * The lover who accepted the user's one-click match (matchedloverinfo), shown by
 * MatchSuccessDialog.
 */
public class MatchedLoverInfo extends BaseModel {

    private static final long serialVersionUID = -3353916563431858617L;

    private String nickname;
    private String avatarUrl;
    private String birthday;
    private int gender; // 0 男, 1 女
    private int zan_num; // 获赞数

    @Override
    public void initWithJsonObject(JSONObject jo) {
        nickname = setJO2Prop(jo, nickname, "nickname");
        // The JSON key is "avatar" while the field and its getter say avatarUrl. Renaming the key
        // string here breaks this mapping.
        avatarUrl = setJO2Prop(jo, avatarUrl, "avatar");
        birthday = setJO2Prop(jo, birthday, "birthday");
        // gender and zan_num are ints, so a missing key cannot be told apart from a real 0 once
        // read.
        gender = setJO2Prop(jo, gender, "gender");
        zan_num = setJO2Prop(jo, zan_num, "zan_num");
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getZan_num() {
        return zan_num;
    }
}
