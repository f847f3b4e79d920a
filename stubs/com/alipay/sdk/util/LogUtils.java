package com.alipay.sdk.util;

import android.util.Log;

/**
 * Stand-in for the Alipay SDK's log helper.
 */
public class LogUtils {

    public static void e(String msg) {
        Log.e("alipay", msg);
    }
}
