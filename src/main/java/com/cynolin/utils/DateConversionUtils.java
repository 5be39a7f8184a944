package com.cynolin.utils;

import android.app.Activity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birth date conversions between Date, the "yyyy-MM-dd" text the servers exchange (e.g.
 * "1990-05-17"), other fixed patterns and the user's localized date format. Months are 1-12.
 */
public class DateConversionUtils {

    /** The date form of the profile and plus number requests. */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";

    private DateConversionUtils() {
    }

    /**
     * Formats date as "yyyy-MM-dd", e.g. "1990-05-17"; null gives null.
     */
    public static String getDateFormated(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Parses text with the SimpleDateFormat pattern, e.g. "10/11/1976" with "MM/dd/yyyy". The
     * whole text must match the pattern: null text, an invalid date or text left over after the
     * pattern give null, so callers can try several patterns in turn.
     */
    public static Date getDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    /**
     * The start of the given day in the default time zone; month is 1-12.
     */
    public static Date getDate(int year, int month, int day) {
        return getCalendar(year, month, day).getTime();
    }

    /**
     * The given day (month 1-12) in the date format the user chose for the device, e.g.
     * "17/05/1990" or "5/17/1990".
     */
    public static String getDateLocalized(Activity activity, int year, int month, int day) {
        java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(activity);
        return format.format(getDate(year, month, day));
    }

    private static Calendar getCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }
}
