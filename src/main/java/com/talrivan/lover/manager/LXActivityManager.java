package com.talrivan.lover.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理。
 * The open activities in the order they were created; BaseActivity and BaseFragmentActivity add
 * themselves in onCreate and leave in finish().
 */
public class LXActivityManager {
    private static LXActivityManager instance = null;
    private List<Activity> activities = new ArrayList<Activity>();

    public static synchronized LXActivityManager getActivityManager() {
        if (instance == null) {
            instance = new LXActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity created last, or null when none is open.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity of the class.
     */
    public void finishActivity(Class<?> cls) {
        // finish() removes the activity from the list, so a copy is walked.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().equals(cls)) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public boolean activityIsRun(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }
}
