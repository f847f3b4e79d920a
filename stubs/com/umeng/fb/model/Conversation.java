// Stand-in for the Umeng feedback SDK's conversation.
package com.umeng.fb.model;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng feedback SDK: the feedback conversation, kept in the app's SharedPreferences.
 * There is no feedback service here, so sync reports the user's replies not yet sent as sent and no
 * developer replies beyond those it holds.
 */
public class Conversation {
    private static final String KEY = "replies";

    private final SharedPreferences store;
    private final List<Reply> replies = new ArrayList<Reply>();
    private int sent;

    public Conversation(SharedPreferences store) {
        this.store = store;
        try {
            JSONArray array = new JSONArray(store.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                replies.add(new Reply(o.getString("type"), o.getString("content"), o.getLong("created_at")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sent = replies.size();
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        replies.add(new Reply(Reply.TYPE_USER_REPLY, content, System.currentTimeMillis()));
        save();
    }

    public void sync(final SyncListener listener) {
        final List<Reply> newlySent = new ArrayList<Reply>(replies.subList(sent, replies.size()));
        sent = replies.size();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(newlySent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replies) {
                array.put(new JSONObject().put("type", reply.type).put("content", reply.content)
                        .put("created_at", reply.created_at));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        store.edit().putString(KEY, array.toString()).apply();
    }
}
