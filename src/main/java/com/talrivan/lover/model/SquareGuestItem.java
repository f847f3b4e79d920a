/*
 * Represents one user entry in a list; it is parsed from a JSON object and is serializable.
 * initWithJsonObject copies each known key into a field. The getters return fields as stored,
 * except birthday, which becomes an empty string when null.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class SquareGuestItem extends BaseModel implements Serializable {
  private static final long serialVersionUID = 2377941919847853256L;
  private int uid;
  private String nickname;
  private String avatarUrl;
  private int gender;
  private int fresh;
  /**
   * These four fields have package access, unlike the private ones above, so code in the same
   * package can read them without the getters.
   */
  int vip_title;
  int rich_title;
  String birthday;
  String usersigh;

  @Override public void initWithJsonObject(JSONObject jo) {
    // "uid" overrides "userid" when both are present
    uid = setJO2Prop(jo, uid, "userid");
    uid = setJO2Prop(jo, uid, "uid");
    nickname = setJO2Prop(jo, nickname, "nickname");
    fresh = setJO2Prop(jo, fresh, "fresh");
    // Here the JSON key differs from the field name: avatar feeds avatarUrl, while the other keys
    // match their fields.
    avatarUrl = setJO2Prop(jo, avatarUrl, "avatar");
    gender = setJO2Prop(jo, gender, "gender");
    birthday = setJO2Prop(jo, birthday, "birthday");
    vip_title = setJO2Prop(jo, vip_title, "vip_title");
    rich_title = setJO2Prop(jo, rich_title, "rich_title");
    usersigh = setJO2Prop(jo, usersigh, "usersigh");
  }

  public int getUid() {
    return uid;
  }

  public void setUid(int uid) {
    this.uid = uid;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public int getGender() {
    return gender;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  public int getFresh() {
    return fresh;
  }

  public void setFresh(int fresh) {
    this.fresh = fresh;
  }

  public int getVip_title() {
    return vip_title;
  }

  public void setVip_title(int vip_title) {
    this.vip_title = vip_title;
  }

  public int getRich_title() {
    return rich_title;
  }

  public void setRich_title(int rich_title) {
    this.rich_title = rich_title;
  }

  public String getBirthday() {
    // Writes the empty string back into the field, so a null birthday is replaced once and stays
    // non-null afterwards.
    if (birthday == null) {
      birthday = "";
    }
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public String getUsersigh() {
    return usersigh;
  }

  public void setUsersigh(String usersigh) {
    this.usersigh = usersigh;
  }
}
