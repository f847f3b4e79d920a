package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: receives the outcome of an update check
 * (0 update found, 1 no update, 2 not on Wi-Fi, 3 time out).
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
