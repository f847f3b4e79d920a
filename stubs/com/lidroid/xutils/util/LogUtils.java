package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for the xUtils 2 library's LogUtils: writes to android.util.Log under a tag made of
 * customTagPrefix and the calling class.
 */
public class LogUtils {
    public static String customTagPrefix = "";
    public static boolean allowE = true;

    public static void d(String content) {
        Log.d(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        if (allowE) {
            Log.e(tag(), String.valueOf(content));
        }
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }

    // [0] is tag(), [1] is d/e/i, [2] is their caller.
    private static String tag() {
        String caller = new Throwable().getStackTrace()[2].getClassName();
        return customTagPrefix + caller.substring(caller.lastIndexOf('.') + 1);
    }
}
