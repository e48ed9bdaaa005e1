/*
 * Formats and parses dates with patterns held as string resources (or a raw pattern) in the
 * device's default locale, and gives the age-bounded dates used for birthdays. Each call builds a
 * fresh SimpleDateFormat, so no formatter is shared between threads.
 */
package com.alrobex.utils;

import androidx.annotation.StringRes;

import com.alrobex.App;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    public static String formatDate(Date date, @StringRes int res) {
        String format = App.getContext().getString(res);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String formatDate(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(timestamp);
    }

    /**
     * Parses with the incoming pattern, then reformats with the outgoing one. If parsing fails,
     * the stack trace is printed and the input string is returned unchanged.
     */
    public static String transformDate(String incomeDate, @StringRes int incomePattern, @StringRes int outcomePattern) {
        String format = App.getContext().getString(incomePattern);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());

        try {
            Date date = formatter.parse(incomeDate);

            String outcomeFormat = App.getContext().getString(outcomePattern);
            formatter = new SimpleDateFormat(outcomeFormat, Locale.getDefault());

            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return incomeDate;
        }
    }

    /**
     * Returns the date one hundred years before now; together with getMaxDateBirthday, a birthday
     * inside the range means an age from 18 to 100.
     */
    public static Calendar getMinDateBirthday() {
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -100);
        return minDate;
    }

    public static Calendar getMaxDateBirthday() {
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.YEAR, -18);
        return maxDate;
    }

    static String formatCurrentDate(@StringRes int pattern) {
        return formatDate(new Date(), pattern);
    }

    /**
     * A string that cannot be parsed yields the current date, so callers cannot tell a failure
     * from a real "now".
     */
    public static Date parseDate(String date, @StringRes int pattern) {
        String format = App.getContext().getString(pattern);
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }
}
