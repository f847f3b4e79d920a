package com.talrivan.lover.utils.interfaces;

/**
 * Hands back a result, such as a picked path, an uploaded url or a chosen value. Varargs, since
 * callers pass a single String or int.
 */
public interface DataCallback {

    void callback(Object... data);

}
