/*
 * Date helpers built on the yyyy-MM-dd pattern.
 */
package com.daldavik.doctorontimeadmin.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTime {
    /**
     * Formats now and parses the text back, which drops the time so the result is today at
     * midnight in the default time zone; the catch falls back to the current instant.
     */
    public static Date getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dateString = format.format(new Date());
        Date date;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * Throws ParseException when the text does not begin with a date in this pattern.
     */
    public static Date toDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return format.parse(date);
    }
}
