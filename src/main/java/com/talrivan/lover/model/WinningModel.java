/*
 * Describes one posted offer with a type, price, category, poster details and two time values, and
 * is serializable. It is filled either from a type code or from JSON: the type constructor derives
 * price and times locally, while initWithJsonObject overwrites fields from server keys.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class WinningModel extends BaseModel implements Serializable {

  private static final long serialVersionUID = -6086923356535900499L;

  public WinningModel() {
  }

  public WinningModel(int type) {
    // Type 1 gives price 100, type 2 gives 200 and type 3 gives 500; any other type leaves price
    // at 0. The two time values are the same for every type: timeLasts 15 and timeOut 5.
    this.type = type;
    if (type == 1) {
      price = 100;
    } else if (type == 2) {
      price = 200;
    } else if (type == 3) {
      price = 500;
    }
    timeLasts = 15;
    timeOut = 5;
  }

  private int id;
  private int isMyPost;
  private int type;
  private int price;
  private String loverCategory;
  private String avatar;
  private String nickname;
  private String remarks;
  private int timeOut;
  private int timeLasts;

  @Override public void initWithJsonObject(JSONObject jo) {
    // byme feeds isMyPost, lover_types feeds loverCategory, lightning_id feeds id and expire_time
    // feeds timeLasts. timeOut has no key, so it keeps the 5 from the type constructor, or 0 from
    // the empty one.
    isMyPost = setJO2Prop(jo, isMyPost, "byme");
    type = setJO2Prop(jo, type, "type");
    price = setJO2Prop(jo, price, "price");
    loverCategory = setJO2Prop(jo, loverCategory, "lover_types");
    avatar = setJO2Prop(jo, avatar, "avatar");
    nickname = setJO2Prop(jo, nickname, "nickname");
    id = setJO2Prop(jo, id, "lightning_id");
    remarks = setJO2Prop(jo, remarks, "remarks");
    timeLasts = setJO2Prop(jo, timeLasts, "expire_time");
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getIsMyPost() {
    return isMyPost;
  }

  public void setIsMyPost(int isMyPost) {
    this.isMyPost = isMyPost;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getPrice() {
    return price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public String getLoverCategory() {
    return loverCategory;
  }

  public void setLoverCategory(String loverCategory) {
    this.loverCategory = loverCategory;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  public int getTimeOut() {
    return timeOut;
  }

  public void setTimeOut(int timeOut) {
    this.timeOut = timeOut;
  }

  public int getTimeLasts() {
    return timeLasts;
  }

  public void setTimeLasts(int timeLasts) {
    this.timeLasts = timeLasts;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }
}
