/*
 * Describes one advertisement item parsed from JSON, with an id, an image URL, a location string,
 * remark text and a target URL. The item is serializable.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.base.BaseModel;

import java.io.Serializable;

import org.json.JSONObject;

public class SquareADItem extends BaseModel implements Serializable {
  private static final long serialVersionUID = 6800115119491005794L;
  private int aid;
  private String avatarUrl;
  private String adLocation;
  private String remarkText;
  private String targetUrl;

  /**
   * Maps server keys to fields: ads_id to aid, ads_avatar to avatarUrl, ads_xy to adLocation,
   * ads_remarks to remarkText and ads_url to targetUrl. Each current field value is passed with
   * its key, and the helper's result is stored back.
   */
  @Override public void initWithJsonObject(JSONObject jo) {
    aid = setJO2Prop(jo, aid, "ads_id");
    avatarUrl = setJO2Prop(jo, avatarUrl, "ads_avatar");
    adLocation = setJO2Prop(jo, adLocation, "ads_xy");
    remarkText = setJO2Prop(jo, remarkText, "ads_remarks");
    targetUrl = setJO2Prop(jo, targetUrl, "ads_url");
  }

  public int getAid() {
    return aid;
  }

  public void setAid(int aid) {
    this.aid = aid;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public String getAdLocation() {
    return adLocation;
  }

  public void setAdLocation(String adLocation) {
    this.adLocation = adLocation;
  }

  public String getRemarkText() {
    return remarkText;
  }

  public void setRemarkText(String remarkText) {
    this.remarkText = remarkText;
  }

  public String getTargetUrl() {
    return targetUrl;
  }

  public void setTargetUrl(String targetUrl) {
    this.targetUrl = targetUrl;
  }
}
