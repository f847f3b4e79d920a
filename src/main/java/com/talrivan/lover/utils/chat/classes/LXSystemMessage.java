package com.talrivan.lover.utils.chat.classes;

import com.lidroid.xutils.db.annotation.Table;

/**
 * A system notice (orderid "-1" in the chat list), kept by LXSystemDb in lingxiapp.db. id is given
 * by the database on save. username is the chat user it belongs to, "-1" for any user.
 */
@Table(name = "LXSystemMessage")
public class LXSystemMessage {
    private int id;
    private String username;
    private String body;
    private long time;
    private int unread;

    public int getId() {
        return id;
    }

    public void setUsername(String username) {
        this.username = username;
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
}
