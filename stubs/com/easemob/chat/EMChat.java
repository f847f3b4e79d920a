package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): starts the service of this
 * process. No server, no network: see EMChatManager.
 */
public class EMChat {
    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    /**
     * Starts the service afresh for a new application, as a process start does: no accounts, nobody
     * logged in, default options (a second call with the same application changes nothing).
     * Registers the notifier: a receiver of the new-message broadcast with the lowest priority, so
     * that it gets only the messages no receiver of the app has aborted, and posts a notification
     * for them.
     */
    public void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application == appContext) {
            return;
        }
        appContext = application;
        appInited = false;
        EMChatManager.getInstance().restart();

        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY + 1);
        BroadcastReceiver notifier = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EMChatManager.getInstance().notifyNewMessage(intent.getStringExtra("msgid"));
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(notifier, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(notifier, filter);
        }
    }

    /**
     * From now on new messages of the logged-in user are broadcast; those that came before are
     * broadcast now.
     */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().broadcastUndelivered();
    }

    Context getAppContext() {
        return appContext;
    }

    boolean isReady() {
        return appContext != null && appInited;
    }
}
