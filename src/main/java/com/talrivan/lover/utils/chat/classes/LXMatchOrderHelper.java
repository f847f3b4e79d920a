/*
 * Holds one lover-helper notice as a plain row for xUtils' DbUtils: the @Table annotation names
 * the table, and each field is stored as a column of the same name through the getters and setters
 * below. Both notice kinds share this one class, so any field that is not set for a row keeps
 * Java's default, 0 or null, when it is saved. Renaming or retyping a field changes the table's
 * layout.
 */
package com.talrivan.lover.utils.chat.classes;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A notice of the lover helper (orderid "-2" in the chat list), kept by LXSystemDb in
 * lingxiapp.db: type "wanderlove" (a user is looking around: userid, nickname, fresh 1 for a new
 * user) or "matchorder" (a quick-match request with the customer's card and wish, onlyMessage).
 * id is given by the database on save. username is the chat user it belongs to, "-1" for any user.
 */
@Table(name = "LXMatchOrderHelper")
public class LXMatchOrderHelper {
    /**
     * Stays 0 until the database assigns the key. xUtils treats a field named id as the
     * auto-increment key, and this class offers only a getter for it.
     */
    private int id;
    private String username;
    /**
     * A free string: nothing here limits it to the two known values, so which of the fields below
     * hold data depends wholly on the code that fills the row.
     */
    private String type;
    private String body;
    private long time;
    private int unread;
    private int orderid;
    private int userid;
    private int fresh;
    private String nickname;
    private String avatar_id;
    /**
     * Kept as text exactly as given, like avatar_id; the setters store values without parsing or
     * checking them.
     */
    private String birthday;
    private int gender;
    private int oneclickid;
    private int price;
    private int time_amount;
    /**
     * Stored separately from time_amount as plain text; the class does not combine or validate the
     * pair.
     */
    private String time_unit;
    private int vip_title;
    private String onlyMessage;

    public int getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getFresh() {
        return fresh;
    }

    public void setFresh(int fresh) {
        this.fresh = fresh;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_id() {
        return avatar_id;
    }

    public void setAvatar_id(String avatar_id) {
        this.avatar_id = avatar_id;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOneclickid() {
        return oneclickid;
    }

    public void setOneclickid(int oneclickid) {
        this.oneclickid = oneclickid;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getTime_amount() {
        return time_amount;
    }

    public void setTime_amount(int time_amount) {
        this.time_amount = time_amount;
    }

    public String getTime_unit() {
        return time_unit;
    }

    public void setTime_unit(String time_unit) {
        this.time_unit = time_unit;
    }

    public void setVip_title(int vip_title) {
        this.vip_title = vip_title;
    }

    public String getOnlyMessage() {
        return onlyMessage;
    }

    public void setOnlyMessage(String onlyMessage) {
        this.onlyMessage = onlyMessage;
    }
}
