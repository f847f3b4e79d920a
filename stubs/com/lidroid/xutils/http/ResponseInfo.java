package com.lidroid.xutils.http;

/**
 * Stand-in for the xUtils 2 library's ResponseInfo: what a finished request hands to
 * RequestCallBack.onSuccess (the body as a String, or the downloaded File).
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
