/*
 * Holds two trial counters, one for the user and one for the lover. They are read from a JSON
 * object by initWithJsonObject or set through plain accessors.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class MyTrialInfoModel extends BaseModel{
    private int user_trial_num;
    private int lover_trial_num;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        user_trial_num = setJO2Prop(jo,user_trial_num,"user_trial_num");
        lover_trial_num = setJO2Prop(jo,lover_trial_num,"lover_trial_num");
    }

    public int getUser_trial_num() {
        return user_trial_num;
    }

    public void setUser_trial_num(int user_trial_num) {
        this.user_trial_num = user_trial_num;
    }

    public int getLover_trial_num() {
        return lover_trial_num;
    }

    public void setLover_trial_num(int lover_trial_num) {
        this.lover_trial_num = lover_trial_num;
    }
}
