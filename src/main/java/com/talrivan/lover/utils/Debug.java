package com.talrivan.lover.utils;

import android.util.Log;

import com.talrivan.lover.common.Constant;

/**
 * 调试日志。
 * Writes msg to the debug log under the app tag, prefixed with the name of the source: a String
 * is used as it is, a Class by its name, any other object by its class name.
 */
public class Debug {

    public static void Print(Object source, String msg) {
        String name;
        if (source == null) {
            name = "null";
        } else if (source instanceof String) {
            name = (String) source;
        } else if (source instanceof Class) {
            name = ((Class<?>) source).getName();
        } else {
            name = source.getClass().getName();
        }
        Log.d(Constant.TAG, name + ": " + msg);
    }
}
