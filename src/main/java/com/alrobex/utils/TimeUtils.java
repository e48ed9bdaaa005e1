/*
 * Formats remaining time as hh:mm:ss, comparing Unix timestamps in seconds with the current clock,
 * which is divided down from milliseconds.
 */
package com.alrobex.utils;

import com.alrobex.constants.Data;

import java.util.Locale;

public class TimeUtils {

    private static final long A_MINUTE_IN_SECONDS = 60;
    private static final long AN_HOUR_IN_SECONDS = 3600;

    /**
     * Example: 5000 seconds left gives 1 hour, then a remainder of 1400 gives 23 minutes and 20
     * seconds, so "01:23:20". Only more than 24 whole hours is capped; exactly 24 still formats
     * its minutes and seconds. A past timeEnd gives negative parts.
     */
    public static String getTimeLeft(int timeEnd) {
        long secondsLeft = timeEnd - System.currentTimeMillis()/1000;
        long hours = secondsLeft / AN_HOUR_IN_SECONDS;
        if (hours > 24) {
            return "24:00:00";
        } else {
            secondsLeft = secondsLeft % AN_HOUR_IN_SECONDS;
            long minutes = secondsLeft / A_MINUTE_IN_SECONDS;
            long seconds = secondsLeft % A_MINUTE_IN_SECONDS;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }

    /**
     * The end moment is dateActive plus the configured gap between boosts. Only exactly 24 whole
     * hours returns the fixed string; other counts, including above 24, are formatted as they are.
     * dateActive is unboxed, so it must not be null.
     */
    public static String getBoostTimeLeft(Integer dateActive) {
        long currentTime = System.currentTimeMillis()/1000;
        long secondsLeft = dateActive - currentTime + Data.APP_CONFIG.getTimeBetweenBoosts();
        long hours = secondsLeft / AN_HOUR_IN_SECONDS;
        if (hours == 24) {
            return "24:00:00";
        } else {
            secondsLeft = secondsLeft % AN_HOUR_IN_SECONDS;
            long minutes = secondsLeft / A_MINUTE_IN_SECONDS;
            long seconds = secondsLeft % A_MINUTE_IN_SECONDS;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
    }
}
