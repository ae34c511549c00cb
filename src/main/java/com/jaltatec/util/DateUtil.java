package com.jaltatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Server times (F_SDATE, F_EDATE) are digit strings starting yyyyMMddHHmm, with or
 * without separators: the meeting queries match them with "f_sdate like 'yyyyMMdd%'".
 */
public class DateUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Now in the given pattern. */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Today as yyyyMMdd, the prefix the day queries use. */
    public static String getCurrentTime() {
        return getCurrentDate("yyyyMMdd");
    }

    /** The weekday (星期一 ...) of a date written in the pattern; "" if it cannot be read. */
    public static String getWeekNumber(String date, String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date));
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /** Whole seconds from start to now (both in ms). */
    public static long diffSecond(long now, long start) {
        return (now - start) / 1000;
    }

    /** The digits of a server time, or "" when there are fewer than 12 (yyyyMMddHHmm). */
    private static String digits(String time) {
        if (time == null) {
            return "";
        }
        String d = time.replaceAll("[^0-9]", "");
        return d.length() >= 12 ? d : "";
    }

    /** Minutes after midnight of a server time, -1 if it has none. */
    private static int minuteOfDay(String time) {
        String d = digits(time);
        if (d.length() == 0) {
            return -1;
        }
        return Integer.parseInt(d.substring(8, 10)) * 60 + Integer.parseInt(d.substring(10, 12));
    }

    /**
     * "am" for a meeting that ends by noon, "pm" for one that starts at noon or later, "" for one
     * that spans noon (or has unreadable times): that one belongs to both halves.
     */
    public static String isAmPm(String sdate, String edate) {
        int start = minuteOfDay(sdate);
        int end = minuteOfDay(edate);
        if (start < 0) {
            return "";
        }
        if (start >= 12 * 60) {
            return "pm";
        }
        if (end >= 0 && end <= 12 * 60) {
            return "am";
        }
        return "";
    }

    /** 0 for a start before noon, 1 otherwise. */
    public static int isAmPm(String sdate) {
        int start = minuteOfDay(sdate);
        return start >= 0 && start < 12 * 60 ? 0 : 1;
    }

    /** HH:mm of a server time; the text itself if it has no time. */
    public static String getTimeFromStr(String time) {
        String d = digits(time);
        if (d.length() == 0) {
            return time == null ? "" : time;
        }
        return d.substring(8, 10) + ":" + d.substring(10, 12);
    }

    /** yyyy-MM-dd HH:mm of a server time; the text itself if it has no time. */
    public static String getTime(String time) {
        String d = digits(time);
        if (d.length() == 0) {
            return time == null ? "" : time;
        }
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " "
                + d.substring(8, 10) + ":" + d.substring(10, 12);
    }
}
