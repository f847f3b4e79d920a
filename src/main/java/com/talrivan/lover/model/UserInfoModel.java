/*
 * Stores a user's profile and maps it to the userinfo table through the xUtils database
 * annotations. Profile setters raise the public isUpdate flag so callers can tell the object has
 * changed. The account, phone, id, isLover, vipPoints and formatInterests setters leave the flag
 * alone. Nothing in this class clears the flag.
 */
package com.talrivan.lover.model;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.talrivan.lover.utils.tag.TagUtil;

@Table(name = "userinfo") public class UserInfoModel {
  /**
   * The id is not auto-incremented by the database; the value held here is used as given.
   */
  @NoAutoIncrement private int id;
  private String nickname = "";
  private String avatar = "";
  private String account = "";
  private int gender = 0;
  private String birthday = "";
  private String bloodType = "";
  private String job = "";
  private String department = "";
  private String district = "";
  private String interests = "";
  private String formatInterests = "";
  private int hideme = 0;
  private String remarks = "";
  private String phone = "";
  private int isLover = 0;
  private int vipPoints = 0;
  /**
   * Marked transient so it is not stored in the table; it starts false for each new instance.
   */
  @Transient public Boolean isUpdate = false;

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
    isUpdate = true;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.isUpdate = true;
    this.nickname = nickname;
  }

  public int getGender() {
    return gender;
  }

  public String getFormatGender() {
    // 0 yields the male label; every other value, negatives included, yields the female label.
    return gender == 0 ? "男" : "女";
  }

  public void setGender(int gender) {
    this.gender = gender;
    this.isUpdate = true;
  }

  public String getBirthday() {
    return birthday;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
    this.isUpdate = true;
  }

  public String getBloodType() {
    return bloodType;
  }

  public void setBloodType(String bloodType) {
    this.bloodType = bloodType;
    this.isUpdate = true;
  }

  public String getJob() {
    return job;
  }

  public void setJob(String job) {
    this.job = job;
    this.isUpdate = true;
  }

  public String getDepartment() {
    return department;
  }

  public void setDepartment(String department) {
    this.department = department;
    this.isUpdate = true;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
    this.isUpdate = true;
  }

  public String getInterests() {
    return interests;
  }

  public void setInterests(String interests) {
    this.interests = interests;
    // The derived text is recomputed from the same input here, so the two fields stay in step
    // unless setFormatInterests is called on its own afterwards.
    this.formatInterests = TagUtil.tagPasrse(interests);
    this.isUpdate = true;
  }

  public int getHideme() {
    return hideme;
  }

  public void setHideme(int hideme) {
    // Unlike the other profile setters, this one flags a change only when the value differs. With
    // hideme at 0, setHideme(0) leaves isUpdate as it is, while setHideme(1) sets it.
    if (this.hideme != hideme) {
      this.hideme = hideme;
      this.isUpdate = true;
    }
  }

  public String getRemarks() {
    return remarks;
  }

  public void setRemarks(String remarks) {
    this.remarks = remarks;
    this.isUpdate = true;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    // No isUpdate here, so a phone change is not reported as a profile change.
    this.phone = phone;
  }

  public int getIsLover() {
    return isLover;
  }

  public void setIsLover(int isLover) {
    this.isLover = isLover;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getFormatInterests() {
    return formatInterests;
  }

  public void setFormatInterests(String formatInterests) {
    this.formatInterests = formatInterests;
  }

  public int getVipPoints() {
    return vipPoints;
  }

  public void setVipPoints(int vipPoints) {
    this.vipPoints = vipPoints;
  }

  @Override public String toString() {
    return "UserInfoModel:{" + "id:" + getId() + " name:" + getNickname() + "}";
  }
}
