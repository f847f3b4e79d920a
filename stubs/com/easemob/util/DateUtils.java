package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the EaseMob chat SDK (an in-process chat service): the time texts of the chat
 * screens.
 */
public class DateUtils {
    /** Messages less than this many milliseconds apart share one time label. */
    private static final long CLOSE_ENOUGH = 30 * 1000;

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year, else
     * "yyyy年M月d日 HH:mm".
     */
    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        String pattern;
        if (date.getTime() >= startOfToday) {
            pattern = "HH:mm";
        } else if (date.getTime() >= startOfToday - 24L * 60 * 60 * 1000) {
            pattern = "昨天 HH:mm";
        } else if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "yyyy年M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH;
    }
}
