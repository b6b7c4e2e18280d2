/*
 * Converts dates between US-style text, Calendars and display strings. parseDate reads MM/dd/yyyy
 * text into a Calendar, and formatCalendar renders one as a long, locale-dependent date through
 * formatDate; AppUtils.buildPropertyHtml uses formatCalendar for the list date.
 */
package com.evremex.hudhomestore.c;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Returns null for an empty string or text that does not parse, and date must not be null.
     * SimpleDateFormat is lenient by default, so a month of 13 rolls over into January of the next
     * year.
     */
    public static Calendar parseDate(String date) {
        Calendar calendar = null;

        if(date.length() > 0) {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            try {
                Date d = dateFormat.parse(date);
                calendar = Calendar.getInstance();
                calendar.setTime(d);
            } catch (Exception e) {
                calendar = null;
            }
        }

        return calendar;
    }

    /**
     * Returns "" for a null date. Any style other than LONG, MEDIUM or SHORT, such as FULL, falls
     * back to MEDIUM.
     */
    private static String formatDate(Date d, int dateStyle) {

        String dateFormatted = "";

        if(d != null) {
            DateFormat formatter;

            int style = dateStyle == DateFormat.LONG || dateStyle == DateFormat.MEDIUM || dateStyle == DateFormat.SHORT ?
                    dateStyle : DateFormat.MEDIUM;//default to medium date format

            formatter = DateFormat.getDateInstance(style, Locale.getDefault());
            try {
                dateFormatted = formatter.format(d);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dateFormatted;
    }

    public static String formatCalendar(Calendar calendar) {
        // A null calendar gives an empty string.
        return calendar == null ? "" : formatDate(calendar.getTime(), DateFormat.LONG);
    }
}
