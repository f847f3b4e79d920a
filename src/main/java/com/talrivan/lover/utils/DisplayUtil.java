package com.talrivan.lover.utils;

import android.content.res.Resources;

/**
 * dp与px转换
 */
public class DisplayUtil {

    /**
     * dp to px at the given density, rounded: dip2px(10, 3.0f) is 30.
     */
    public static int dip2px(int dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * dp to px at the screen's density.
     */
    public static int px(int dp) {
        return dip2px(dp, Resources.getSystem().getDisplayMetrics().density);
    }
}
