package com.easemob;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the callback of login, logout
 * and sendMessage. The service calls it on the main thread.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
