package com.talrivan.lover.utils;

/**
 * Remaining time of a chat order in the chat list.
 */
public class DateFormat {

    /**
     * Remaining seconds as the order countdown text, e.g. 3725 gives "01:02:05" and 90000 gives
     * "1天 01:00:00"; no time left gives "00:00:00".
     */
    public static String formatRemain(long seconds) {
        return DateTimeUtil.formatTimeForCountdown(seconds * 1000);
    }
}
