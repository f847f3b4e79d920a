package com.easemob.chat;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): supplies the texts and icon of
 * the notification the service posts for a new message that no receiver took (see
 * EMChatManager). A null text or a 0 icon keeps the service's default.
 */
public interface OnMessageNotifyListener {
    /** The ticker, called first for each new message. */
    String onNewMessageNotify(EMMessage message);

    /** The content text; the counts are since the last EMChatManager.activityResumed(). */
    String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

    String onSetNotificationTitle(EMMessage message);

    int onSetSmallIcon(EMMessage message);
}
