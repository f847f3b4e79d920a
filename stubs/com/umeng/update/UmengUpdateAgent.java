package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Stand-in for the Umeng update SDK: a small update service. A check asks the app's backend (the system
 * property lover.server, GET appupdate/) for the latest published version, compares its version_code with
 * the app's versionCode and answers the listener on the main thread: 0 with the UpdateResponse when the
 * published version is newer, 1 when the app is current, 3 (time out) when the backend can't be reached.
 * With auto popup on (the default) a check that finds an update also shows it with showUpdateDialog.
 */
public class UmengUpdateAgent {

    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;
    public static final int STATUS_TIME_OUT = 3;
    private static final int TIMEOUT = 5000;

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    /** A plain dialog with the new version and its log; "立即更新" opens its download address. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + response.version + "\n\n" + response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.path)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void check(final Context context) {
        final int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    JSONObject latest = latest();
                    if (latest.getInt("version_code") > versionCode) {
                        status = STATUS_UPDATE;
                        response = new UpdateResponse(latest.getString("version_name"), latest.getString("update_log"),
                                latest.getString("url"));
                    } else {
                        status = STATUS_NO_UPDATE;
                    }
                } catch (IOException | JSONException e) {
                    status = STATUS_TIME_OUT;
                }
                answer(context, status, response);
            }
        }, "umeng-update").start();
    }

    /** The latest version the backend publishes. */
    private static JSONObject latest() throws IOException, JSONException {
        String server = System.getProperty("lover.server");
        if (server == null) {
            throw new IOException("no backend: lover.server is not set");
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server + "appupdate/").openConnection();
        http.setConnectTimeout(TIMEOUT);
        http.setReadTimeout(TIMEOUT);
        try (InputStream in = http.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
            return new JSONObject(text.useDelimiter("\\A").next()).getJSONObject("data");
        } finally {
            http.disconnect();
        }
    }

    private static void answer(final Context context, final int status, final UpdateResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (autoPopup && status == STATUS_UPDATE) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }
}
