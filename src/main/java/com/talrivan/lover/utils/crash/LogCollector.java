package com.talrivan.lover.utils.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talrivan.lover.common.Constant;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 崩溃日志收集。
 * After init, an uncaught exception is written to crash/crash-yyyyMMdd-HHmmss.log under the app's
 * files folder (time, device, system version, the given params and the stack trace) before the
 * app's previous handler ends the process. In debug mode the report also goes to the error log.
 */
public class LogCollector {
    private static boolean debugMode = false;
    private static boolean inited = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * url: where reports would be sent; the reports stay on the device. params: extra lines for
     * each report, may be null. Only the first call installs the handler.
     */
    public static synchronized void init(Context context, String url, final Map<String, String> params) {
        if (inited) {
            return;
        }
        inited = true;
        final File folder = new File(context.getApplicationContext().getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                writeReport(folder, params, thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    private static void writeReport(File folder, Map<String, String> params, Thread thread, Throwable ex) {
        Date now = new Date();
        folder.mkdirs();
        File file = new File(folder, "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileWriter(file));
            writer.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL);
            writer.println("android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    writer.println(param.getKey() + ": " + param.getValue());
                }
            }
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        if (debugMode) {
            Log.e(Constant.TAG, "crash report " + file.getAbsolutePath(), ex);
        }
    }
}
