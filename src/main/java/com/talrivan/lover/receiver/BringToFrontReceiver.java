package com.talrivan.lover.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.activity.SplashActivity;

/**
 * A tap on a message notification: brings the app's task to the front, at the screen that was on top.
 */
public class BringToFrontReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity current = KKLoverApplication.getInstannce().getActivityManager().currentActivity();
        Intent front = new Intent(context, current == null ? SplashActivity.class : current.getClass());
        front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(front);
    }
}
