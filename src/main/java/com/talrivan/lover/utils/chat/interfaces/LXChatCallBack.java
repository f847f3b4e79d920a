/*
 * Callback interface for chat operations that reports start, progress, success and failure.
 * onError receives an int code that callers can compare with the negative error constants declared
 * here, along with a text description.
 */
package com.talrivan.lover.utils.chat.interfaces;

public interface LXChatCallBack {
    public static final int ERROR_EXCEPTION_DNS_ERROR = -1002;
    public static final int ERROR_EXCEPTION_INVALID_PASSWORD_USERNAME = -1005;
    public static final int ERROR_EXCEPTION_CONNECT_TIMER_OUT = -1004;
    public static final int ERROR_EXCEPTION_NONETWORK_ERROR = -1001;
    public static final int ERROR_EXCEPTION_UNABLE_CONNECT_TO_SERVER = -1003;

    /**
     * 操作开始
     */
    void onBegin();

    /**
     * 操作进行中
     *
     * @param progress
     * @param info
     */
    void onProgress(int progress, String info);

    /**
     * 操作成功
     */
    void onSuccess();

    /**
     * 操作失败
     */
    void onError(int code, String info);
}
