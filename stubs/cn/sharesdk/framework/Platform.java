package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the ShareSDK sign-in and sharing SDK. There is no WeChat or QQ here: showUser signs in as the
 * phone's one account of the platform (made at its first sign-in) and answers onComplete; share answers
 * onComplete. Answers come on the main thread.
 */
public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    private PlatformDb db;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        SharedPreferences accounts = ShareSDK.context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
        if (!accounts.contains(name)) {
            accounts.edit().putString(name, name + "-" + UUID.randomUUID()).apply();
        }
        db = new PlatformDb(accounts.getString(name, null), name + " user");
        answer(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE);
    }

    public boolean isValid() {
        return db != null;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db = null;
    }

    private void answer(final int action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    /**
     * What to share: the texts, link and picture of the shared page.
     */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }
    }
}
