package com.easemob.chat;

import android.content.Intent;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): gives the activity intent a tap
 * on the new-message notification starts.
 */
public interface OnNotificationClickListener {
    Intent onNotificationClick(EMMessage message);
}
