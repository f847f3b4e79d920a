/*
 * Enabling switches the window from a translucent status bar to one whose background the window
 * draws itself. Only after that does setStatusBarTintResource resolve the colour resource and
 * apply it. Calls made while tinting is disabled do nothing.
 */
package com.talrivan.lover.widget;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity. Tinting must be enabled before a colour is set.
 */
public class SystemBarTintManager {

    private Window window;
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        window = activity.getWindow();
    }

    /**
     * Disabling only clears the flag; window flags set earlier stay in place.
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (enabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (statusBarTintEnabled) {
            window.setStatusBarColor(window.getContext().getResources().getColor(res));
        }
    }
}
