/*
 * Holds a user's extended statistics: follow, fan and record counts, VIP points and title, plus
 * charm, rich and experience figures. initWithJsonObject and getJsonObject move only the five
 * count and VIP fields to and from JSON, using the same keys in both directions. The charm, rich
 * and experience fields change only through their setters. The VIP title is stored as received but
 * read back one lower.
 */
package com.talrivan.lover.model;

import com.talrivan.lover.model.vo.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExpandInfoModel extends BaseVO {

  /**
   * All counters start at 0. That is also the value passed to parseValue when a field has not been
   * set yet.
   */
  private int focusNum = 0;
  private int fansNum = 0;
  private int recordNum = 0;
  private int vipPoints = 0;
  private int vipTitle = 0;
  /**
   * Rank values filled by RanksResult from charmrank, richrank and exprank; they are not cached.
   */
  private int charmPoints = 0;
  private int charmRank = 0;
  private int charmFirst = 0;
  private int charmNumber100 = 0;
  private int richPoints = 0;
  private int richRank = 0;
  private int richFirst = 0;
  private int richNumber100 = 0;
  private int expTitle = 0;
  private int expPoints = 0;
  private int expNextNeed = 0;

  public int getFocusNum() {
    return focusNum;
  }

  public void setFocusNum(int focusNum) {
    this.focusNum = focusNum;
  }

  public int getFansNum() {
    return fansNum;
  }

  public void setFansNum(int fansNum) {
    this.fansNum = fansNum;
  }

  public int getRecordNum() {
    return recordNum;
  }

  public void setRecordNum(int recordNum) {
    this.recordNum = recordNum;
  }

  public int getVipPoints() {
    return vipPoints;
  }

  public void setVipPoints(int vipPoints) {
    this.vipPoints = vipPoints;
  }

  /**
   * Returns the stored title minus one, so a stored 3 reads as 2 and the default 0 reads as -1.
   * Callers of the getter and the JSON output therefore see different numbers for the same state.
   */
  public int getVipTitle() {
    return vipTitle - 1;
  }

  public void setVipTitle(int vipTitle) {
    this.vipTitle = vipTitle;
  }

  public int getCharmPoints() {
    return charmPoints;
  }

  public void setCharmPoints(int charmPoints) {
    this.charmPoints = charmPoints;
  }

  public int getCharmRank() {
    return charmRank;
  }

  public void setCharmRank(int charmRank) {
    this.charmRank = charmRank;
  }

  public int getCharmFirst() {
    return charmFirst;
  }

  public void setCharmFirst(int charmFirst) {
    this.charmFirst = charmFirst;
  }

  public int getCharmNumber100() {
    return charmNumber100;
  }

  public void setCharmNumber100(int charmNumber100) {
    this.charmNumber100 = charmNumber100;
  }

  public int getRichPoints() {
    return richPoints;
  }

  public void setRichPoints(int richPoints) {
    this.richPoints = richPoints;
  }

  public int getRichRank() {
    return richRank;
  }

  public void setRichRank(int richRank) {
    this.richRank = richRank;
  }

  public int getRichFirst() {
    return richFirst;
  }

  public void setRichFirst(int richFirst) {
    this.richFirst = richFirst;
  }

  public int getRichNumber100() {
    return richNumber100;
  }

  public void setRichNumber100(int richNumber100) {
    this.richNumber100 = richNumber100;
  }

  public int getExpTitle() {
    return expTitle;
  }

  public void setExpTitle(int expTitle) {
    this.expTitle = expTitle;
  }

  public int getExpPoints() {
    return expPoints;
  }

  public void setExpPoints(int expPoints) {
    this.expPoints = expPoints;
  }

  public int getExpNextNeed() {
    return expNextNeed;
  }

  public void setExpNextNeed(int expNextNeed) {
    this.expNextNeed = expNextNeed;
  }

  @Override public void initWithJsonObject(JSONObject jsonObject) {
    // Each value passes through its setter, with the current field as the fallback argument to
    // parseValue. setVipTitle stores the raw number, so after parsing a vip_title of 3 the getter
    // returns 2.
    setFansNum(parseValue(jsonObject, fansNum, "fans_num"));
    setRecordNum(parseValue(jsonObject, recordNum, "records_num"));
    setFocusNum(parseValue(jsonObject, focusNum, "focus_num"));
    setVipTitle(parseValue(jsonObject, vipTitle, "vip_title"));
    setVipPoints(parseValue(jsonObject, vipPoints, "vip_points"));
  }

  @Override public JSONObject getJsonObject() {
    // A fresh object is built on each call. If a put fails, the exception is printed and the
    // object is returned with only the keys written before the failure.
    JSONObject object = new JSONObject();
    try {
      object.put("fans_num", getFansNum());
      object.put("records_num", getRecordNum());
      object.put("focus_num", getFocusNum());
      // Writes the stored field, not the shifted getVipTitle result, so a stored 3 is written as
      // 3.
      object.put("vip_title", vipTitle);
      object.put("vip_points", getVipPoints());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }
}
