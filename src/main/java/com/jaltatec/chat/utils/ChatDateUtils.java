/*
 * Formats message times for chat rows and decides whether two times are close enough to share one
 * timestamp.
 */
package com.jaltatec.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class ChatDateUtils {

    /** 两条消息相隔不超过此时长（毫秒）时不再显示时间 */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    public static String getTimestampString(Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(messageDate);
        String pattern;
        // The pattern depends on age: another year gets the full date, the same day of the year
        // only the time, the day before the yesterday label, and anything else month and day. For
        // example, now on day 70 and a message on day 69 gives the yesterday pattern.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "昨天 HH:mm";
        } else {
            pattern = "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        // The order of the two times does not matter; 20 seconds apart gives 20000 < 30000, so the
        // result is true.
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
