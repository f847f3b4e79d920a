/*
 * Handles push broadcasts. For action 10001 with a payload, it decodes the bytes as JSON into a
 * GeTuiModel and posts a notification. It also stores the message as an unread system message for
 * the current chat user and sets the application's "has system message" flag. Other actions are
 * ignored. If the JSON cannot be parsed, only the stack trace is printed and nothing is shown or
 * saved. A tap on the notification opens MainActivity if it is running, and SplashActivity
 * otherwise.
 */
package com.talrivan.lover.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.util.LogUtils;
import com.talrivan.lover.AppDataHelper;
import com.talrivan.lover.KKLoverApplication;
import com.talrivan.lover.R;
import com.talrivan.lover.activity.MainActivity;
import com.talrivan.lover.activity.SplashActivity;
import com.talrivan.lover.model.GeTuiModel;
import com.talrivan.lover.utils.chat.classes.LXSystemDb;
import com.talrivan.lover.utils.chat.classes.LXSystemMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推广播接收
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * This is overwritten on every broadcast. createNotification takes its context as a parameter
     * instead of reading this field.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        this.context = context;
        // getInt returns 0 when "action" is absent, which falls through to default. A broadcast
        // with no extras makes bundle null and throws.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                bundle.getString("taskid");
                bundle.getString("messageid");

                if (payload != null) {
                    // The String constructor decodes with the platform default charset, which is
                    // UTF-8 on Android.
                    String data = new String(payload);

                    LogUtils.d("GetuiSdkMessage:" + data);
                    try {
                        GeTuiModel geTuiModel = new GeTuiModel();
                        geTuiModel.initWithJsonObject(new JSONObject(data));
                        createNotification(context, geTuiModel);
                        //保存收到的消息
                        LXSystemMessage lxSystemMessage = new LXSystemMessage();
                        lxSystemMessage.setBody(geTuiModel.getBody());
                        lxSystemMessage.setTime(System.currentTimeMillis());
                        String easemobUsername = AppDataHelper.getInstance().getEasemobUserName();
                        // Without a logged-in chat user, the message is saved under "-1" rather
                        // than dropped.
                        if(easemobUsername == null)
                            easemobUsername = "-1";

                        // 1 marks the stored message as unread.
                        lxSystemMessage.setUnread(1);
                        lxSystemMessage.setUsername(easemobUsername);
                        LXSystemDb.getInstance().saveSystemMessageToDb(lxSystemMessage);
                        //设置消息有更新
                        KKLoverApplication.getInstannce().appSettingManager.setHasSystemMsg(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void createNotification(Context context, GeTuiModel model) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification();
        n.icon = R.drawable.icon_kklover;

        // The ticker text is set only when a subject exists.
        if(null != model.getSubject()) {
            n.tickerText = model.getSubject();
        }
        n.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        if(KKLoverApplication.getInstannce().getActivityManager().activityIsRun(MainActivity.class)){
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings
            // an existing instance forward and drops activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT reuses the PendingIntent with the same request code and updates
            // its extras, instead of creating another one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // If either subject or body is missing, no content intent is attached, so tapping the
            // notification opens nothing.
            if(null != model.getSubject() && null != model.getBody())
                n.setLatestEventInfo(context, model.getSubject(), model.getBody(), contentIntent);
        }
        else{
            Intent i = new Intent(context, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
            if(null != model.getSubject() && null != model.getBody())
                n.setLatestEventInfo(context, model.getSubject(), model.getBody(), contentIntent);
        }

        // Every push uses the same id, so a new notification replaces the previous one rather than
        // stacking.
        nm.notify(R.string.app_name, n);
    }
}
