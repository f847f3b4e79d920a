package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for ShareSDK's UIHandler: runs a callback with a message on the main thread.
 */
public class UIHandler {

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
