package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * One channel (interest group). The channel list sends every field; the membership lists of
 * upinfo/getprivateinfo send only id and status, so the other fields keep their values.
 */
public class ChannelItem extends BaseModel {

    private static final long serialVersionUID = 3126934471658230419L;

    private int id;
    private String cname;
    private String icon;
    private String cdesc;
    private int num; // 成员数
    private int type; // 1 需要认证（大V）
    private int gender; // -1 男女都可, 0 男, 1 女
    private int status; // 0 未加入, 1 已加入, 2 审核中
    private String fillProfile; // 认证要求
    /**
     * Not parsed: marks a channel the user has joined in the join list.
     */
    private boolean checked;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        id = setJO2Prop(jo, id, "id");
        cname = setJO2Prop(jo, cname, "cname");
        icon = setJO2Prop(jo, icon, "icon");
        cdesc = setJO2Prop(jo, cdesc, "cdesc");
        num = setJO2Prop(jo, num, "num");
        type = setJO2Prop(jo, type, "type");
        gender = setJO2Prop(jo, gender, "gender");
        status = setJO2Prop(jo, status, "status");
        fillProfile = setJO2Prop(jo, fillProfile, "fill_profile");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCdesc() {
        return cdesc;
    }

    public int getNum() {
        return num;
    }

    public int getType() {
        return type;
    }

    public int getGender() {
        return gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFillProfile() {
        return fillProfile;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
