package com.talrivan.lover.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化。
 * Server times are Unix seconds; chat message times are milliseconds.
 */
public class DateTimeUtil {

    private static String formatDate(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm" of a time in seconds; the date and the time are split by one space.
     */
    public static String getDate(long seconds) {
        return formatDate("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    /**
     * The same for a time in seconds held as text; text that is not a number gives "".
     */
    public static String getDate(String seconds) {
        try {
            return getDate(Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "yyyy-MM-dd" of a time in seconds.
     */
    public static String getOnlyDate(long seconds) {
        return formatDate("yyyy-MM-dd", seconds * 1000);
    }

    /**
     * Chat list time of a message time in milliseconds: "HH:mm" today, "MM-dd" earlier this year,
     * else "yyyy-MM-dd".
     */
    public static String format(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatDate("yyyy-MM-dd", millis);
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return formatDate("MM-dd", millis);
        }
        return formatDate("HH:mm", millis);
    }

    /**
     * How long ago a time in seconds was: "刚刚" under a minute, then "N分钟前", "N小时前",
     * "N天前" up to 30 days, then the date. 0 or less (no time) gives "".
     */
    public static String getCommentTimeStr(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 60 * 60) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 60 * 60) {
            return ago / (60 * 60) + "小时前";
        } else if (ago < 30 * 24 * 60 * 60) {
            return ago / (24 * 60 * 60) + "天前";
        }
        return getOnlyDate(seconds);
    }

    /**
     * Countdown text of milliseconds as "HH:mm:ss"; hours are not wrapped at 24.
     */
    public static String getTimeFormat(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Countdown text of milliseconds: "HH:mm:ss", led by "N天 " from one day on.
     */
    public static String formatTimeForCountdown(long millis) {
        long days = Math.max(millis, 0) / (24 * 60 * 60 * 1000L);
        String time = getTimeFormat(millis % (24 * 60 * 60 * 1000L));
        return days > 0 ? days + "天 " + time : time;
    }

    /**
     * Remaining seconds in the countdown form; a negative value (time is up) gives "00:00:00".
     */
    public static String formatRemain(int seconds) {
        return formatTimeForCountdown(seconds * 1000L);
    }

    /**
     * Seconds as two digits at least: 5 gives "05", 95 gives "95".
     */
    public static String getFormatByIntWithout(int seconds) {
        return String.format(Locale.US, "%02d", seconds);
    }

    /**
     * A duration in seconds as "mm:ss": 75 gives "01:15".
     */
    public static String parseSecondsToMMSS(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A duration in seconds as text with units, zero parts left out: 5400 gives "1小时30分钟",
     * 90000 gives "1天1小时". Under a minute it is "N秒".
     */
    public static String getTimeFormatBySecond(long seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 0) + "秒";
        }
        StringBuilder sb = new StringBuilder();
        long days = seconds / (24 * 60 * 60);
        long hours = seconds / (60 * 60) % 24;
        long minutes = seconds / 60 % 60;
        if (days > 0) sb.append(days).append("天");
        if (hours > 0) sb.append(hours).append("小时");
        if (minutes > 0) sb.append(minutes).append("分钟");
        return sb.toString();
    }

    public static String getTimeFormatBySecond(int seconds) {
        return getTimeFormatBySecond((long) seconds);
    }

    /**
     * A birthday "yyyy-M-d" (zero padding optional) as a Calendar; a missing or malformed birthday
     * gives today.
     */
    public static Calendar birthDayToCalendar(String birthday) {
        Calendar calendar = Calendar.getInstance();
        int[] date = parseBirthday(birthday);
        if (date != null) {
            calendar.set(date[0], date[1] - 1, date[2]);
        }
        return calendar;
    }

    /**
     * {year, month, day} of "yyyy-M-d" (anything after the day, such as a time, is ignored), or
     * null if it does not parse.
     */
    static int[] parseBirthday(String birthday) {
        if (birthday == null) {
            return null;
        }
        String[] parts = birthday.trim().split("[- ]");
        if (parts.length < 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            if (month < 1 || month > 12 || day < 1 || day > 31) {
                return null;
            }
            return new int[]{year, month, day};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
