package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * Home page carousel banner. action is "h5" (open url), "chn" (channel id), "lvr" (lover id),
 * "usr" (user id), "adv" (feedback) or "sha" (share).
 */
public class HomeBannerItem extends BaseModel {

    private static final long serialVersionUID = -1502330717412366402L;

    private int id;
    private String img;
    private String url;
    private String action;

    @Override
    public void initWithJsonObject(JSONObject jo) {
        id = setJO2Prop(jo, id, "id");
        img = setJO2Prop(jo, img, "img");
        url = setJO2Prop(jo, url, "url");
        action = setJO2Prop(jo, action, "action");
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
