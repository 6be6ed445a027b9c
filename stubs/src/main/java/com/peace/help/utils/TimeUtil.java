// Replacement for the maker's helper library com.peace.help (not served by any registry): date conversions.
package com.peace.help.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** Null when the text does not match the format. */
    public static Calendar toCalendarFromStringDate(String date, String format) {
        if (date == null) {
            return null;
        }
        try {
            Date d = new SimpleDateFormat(format, Locale.CHINA).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** null for no date (e.g. a profile without a birthday) */
    public static String toStrDateFromCalendarByFormat(Calendar calendar, String format) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime());
    }

    public static String toStrDateFromUtilDateByFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
