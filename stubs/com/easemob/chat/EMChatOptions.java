package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the notification settings of the
 * chat service. Sound and vibration of the new-message notification need both their own switch
 * and setNotifyBySoundAndVibrate on; all switches start on.
 */
public class EMChatOptions {
    private boolean notifyBySoundAndVibrate = true;
    private boolean noticeBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;
    private OnMessageNotifyListener notifyListener;
    private OnNotificationClickListener notificationClickListener;

    public void setNotifyBySoundAndVibrate(boolean notify) {
        notifyBySoundAndVibrate = notify;
    }

    boolean getNotifyBySoundAndVibrate() {
        return notifyBySoundAndVibrate;
    }

    public void setNoticeBySound(boolean sound) {
        noticeBySound = sound;
    }

    public boolean getNoticedBySound() {
        return noticeBySound;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public void setUseSpeaker(boolean speaker) {
        useSpeaker = speaker;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setNotifyText(OnMessageNotifyListener listener) {
        notifyListener = listener;
    }

    OnMessageNotifyListener getNotifyListener() {
        return notifyListener;
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        notificationClickListener = listener;
    }

    OnNotificationClickListener getNotificationClickListener() {
        return notificationClickListener;
    }
}
