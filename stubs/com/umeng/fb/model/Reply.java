package com.umeng.fb.model;

/**
 * Stand-in for the Umeng feedback SDK: one message of the feedback conversation,
 * written by the user ("user_reply") or by the developers ("dev_reply").
 */
public class Reply {
    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public String type;
    public String content;
    public long created_at;

    public Reply(String type, String content, long createdAt) {
        this.type = type;
        this.content = content;
        this.created_at = createdAt;
    }
}
