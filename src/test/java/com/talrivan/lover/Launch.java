package com.talrivan.lover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talrivan.lover.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.LoverServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn exec:java): runs the app in Robolectric as a first open on a phone. It starts the
 * stand-in server in-process unless lover.server is given, creates the launcher activity from the manifest,
 * follows each screen the app starts, prints its class and visible texts and saves it as target/start-N-Class.png.
 * The guide waits for taps, so its buttons are tapped in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    public static void main(String[] args) throws Exception {
        org.junit.runner.Result result = JUnitCore.runClasses(Launch.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started here, in the app's process (Robolectric's), so that its chat notices reach the app.
        if (System.getProperty("lover.server") == null) {
            System.setProperty("lover.server", LoverServer.start(0).getUrl());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int n = 1; intent != null && n <= 8; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // The splash screen waits 2 s on its own thread before it moves on.
            Thread.sleep(2500);
            shadowOf(getMainLooper()).idle();
            show(n, activity);
            intent = shadowOf(app).getNextStartedActivity();
            List<View> tapped = new ArrayList<View>();
            while (intent == null && activity instanceof GuideActivity && tap(activity.getWindow().getDecorView(), tapped)) {
                shadowOf(getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        texts(root, texts);
        System.out.println("   texts: " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + n + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the first shown button not tapped yet; false when there is none. */
    private static boolean tap(View view, List<View> tapped) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof Button && !tapped.contains(view)) {
            tapped.add(view);
            System.out.println("   tap: " + ((Button) view).getText());
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), tapped)) {
                    return true;
                }
            }
        }
        return false;
    }
}
