/*
 * Carries the fields of a match order: two ids, profile data, a system-message flag, a price, and
 * a time amount with its unit. Values are set through the setters, and the string getters shield
 * callers from null.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import org.json.JSONObject;

public class NewMatchOrderModel extends BaseModel {
  int oneclickid;
  String nickname;
  int gender;
  int vip_title;
  String birthday;
  boolean sys_msg;
  int price;
  String time_unit;
  int time_amount;
  String avatar_id;
  int orderid;

  @Override public void initWithJsonObject(JSONObject jo) {
  }

  /**
   * Defaults to false until set, just as every int field defaults to 0; only the four string
   * getters guard against null.
   */
  public boolean isSys_msg() {
    return sys_msg;
  }

  public void setSys_msg(boolean sys_msg) {
    this.sys_msg = sys_msg;
  }

  public int getOneclickid() {
    return oneclickid;
  }

  public void setOneclickid(int oneclickid) {
    this.oneclickid = oneclickid;
  }

  public int getOrderid() {
    return orderid;
  }

  public void setOrderid(int orderid) {
    this.orderid = orderid;
  }

  /**
   * Replaces a null nickname with an empty string and keeps it, so this getter never returns null
   * and later reads of the field also see the empty string. The birthday, time_unit and avatar_id
   * getters follow the same pattern.
   */
  public String getNickname() {
    if (nickname == null) nickname = "";
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public int getGender() {
    return gender;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public String getBirthday() {
    if (birthday == null) birthday = "";
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public int getVip_title() {
    return vip_title;
  }

  public void setVip_title(int vip_title) {
    this.vip_title = vip_title;
  }

  public int getPrice() {
    return price;
  }

  public void setPrice(int price) {
    this.price = price;
  }

  public String getTime_unit() {
    if (time_unit == null) time_unit = "";
    return time_unit;
  }

  public void setTime_unit(String time_unit) {
    this.time_unit = time_unit;
  }

  public int getTime_amount() {
    return time_amount;
  }

  public void setTime_amount(int time_amount) {
    this.time_amount = time_amount;
  }

  public String getAvatar_id() {
    if (avatar_id == null) avatar_id = "";
    return avatar_id;
  }

  public void setAvatar_id(String avatar_id) {
    this.avatar_id = avatar_id;
  }
}
