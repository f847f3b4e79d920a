package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

/**
 * A virtual gift. The catalogue (getallgifts) fills title, subtitle, imageurl and price; the
 * received gifts (giftstoexchange) also fill num and user_share. Money is in fen.
 */
public class GiftModel extends BaseModel {

    private static final long serialVersionUID = 8315934097385364518L;

    private int gid;
    private String title;
    private String subtitle;
    private String imageurl;
    private int price; // 价格 以分为单位
    private int num; // 拥有的数量
    private int user_share; // 每个可兑换的金额 以分为单位

    @Override
    public void initWithJsonObject(JSONObject jo) {
        gid = setJO2Prop(jo, gid, "gid");
        title = setJO2Prop(jo, title, "title");
        subtitle = setJO2Prop(jo, subtitle, "subtitle");
        imageurl = setJO2Prop(jo, imageurl, "imageurl");
        price = setJO2Prop(jo, price, "price");
        num = setJO2Prop(jo, num, "num");
        user_share = setJO2Prop(jo, user_share, "user_share");
    }

    public int getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public int getUser_share() {
        return user_share;
    }
}
