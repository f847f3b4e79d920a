package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for the Umeng feedback SDK: owns the one local feedback conversation and the user's contact info,
 * both kept in the app's storage.
 */
public class FeedbackAgent {
    private Conversation conversation;
    private UserInfo userInfo;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        if (conversation == null) {
            conversation = new Conversation(context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE));
        }
        return conversation;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /**
     * Stores the contact info with the conversation; there is no feedback service to upload it to.
     */
    public boolean updateUserInfo() {
        if (userInfo == null) {
            return false;
        }
        context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE).edit()
                .putString("contact", new org.json.JSONObject(userInfo.getContact()).toString()).apply();
        return true;
    }
}
