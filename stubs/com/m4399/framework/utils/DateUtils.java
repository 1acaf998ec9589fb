// Stands in for the host's framework (com.m4399.framework.utils.DateUtils): date text and day
// arithmetic in the device's time zone. Times are in milliseconds unless a name says otherwise.
package com.m4399.framework.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getFormateDateString(long time, String pattern) {
        return format(pattern, new Date(time));
    }

    public static String getFormateDateString(long time) {
        return getFormateDateString(time, "yyyy-MM-dd");
    }

    public static String getDateFormatMMDD(long time) {
        return getFormateDateString(time, "MM-dd");
    }

    public static String getDateFormatYMDHM(long time) {
        return getFormateDateString(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A time in seconds, e.g. 1500000000, becomes 1500000000000; one already in milliseconds stays.
     */
    public static long converDatetime(long time) {
        return time < 100000000000L ? time * 1000L : time;
    }

    /**
     * The text of a time in seconds or milliseconds; 0 when it is not a number.
     */
    public static long converDatetime(String time) {
        try {
            return converDatetime(Long.parseLong(time.trim()));
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * Today's 00:00.
     */
    public static long getTimesTodayMorning() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Tomorrow's 00:00, the end of today.
     */
    public static long getTimesTodayNight() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimesTodayMorning());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static boolean isWithinToday(long time) {
        return time >= getTimesTodayMorning() && time < getTimesTodayNight();
    }

    private static boolean isYesterday(long time) {
        long morning = getTimesTodayMorning();
        return time < morning && time >= morning - DAY;
    }

    private static boolean isThisYear(long time) {
        return format("yyyy", new Date(time)).equals(format("yyyy", new Date()));
    }

    /**
     * "刚刚" under a minute, "N分钟前" under an hour, "N小时前" within today, "昨天 HH:mm", then "MM-dd" this
     * year and "yyyy-MM-dd" before.
     */
    public static String getTimeDifferenceToNow(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (isWithinToday(time)) {
            return diff / HOUR + "小时前";
        }
        if (isYesterday(time)) {
            return "昨天 " + getFormateDateString(time, "HH:mm");
        }
        return isThisYear(time) ? getDateFormatMMDD(time) : getFormateDateString(time);
    }

    public static String getLastTime(long time) {
        return getTimeDifferenceToNow(time);
    }

    /**
     * "HH:mm" today, "昨天 HH:mm", "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
     */
    public static String getDatePopularDescription(long time) {
        if (isWithinToday(time)) {
            return getFormateDateString(time, "HH:mm");
        }
        if (isYesterday(time)) {
            return "昨天 " + getFormateDateString(time, "HH:mm");
        }
        return isThisYear(time) ? getFormateDateString(time, "MM-dd HH:mm") : getDateFormatYMDHM(time);
    }

    /**
     * What is left from start to end: "N天N小时", "N小时N分钟" or "N分钟".
     */
    public static String getTimeDifference(Date start, Date end) {
        long diff = Math.max(0, end.getTime() - start.getTime());
        long days = diff / DAY;
        long hours = diff % DAY / HOUR;
        long minutes = diff % HOUR / MINUTE;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * Calendar days from start to end: 0 on the same day, 1 from any time yesterday.
     */
    public static int getBetweenDay(long start, long end) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(start);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(end);
        int days = 0;
        while (from.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
            days += from.getActualMaximum(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR) + 1;
            from.set(from.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        }
        return days + to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole days between two dates.
     */
    public static long getDayDifference(Date start, Date end) {
        return (end.getTime() - start.getTime()) / DAY;
    }

    /**
     * Seconds from start to end.
     */
    public static int getBetweenTime(long start, long end) {
        return (int) ((end - start) / 1000L);
    }

    /**
     * The year of a time given as text, in seconds when isSecond is set, else in milliseconds.
     */
    public static int getYear(String time, boolean isSecond) {
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(isSecond ? value * 1000L : value);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * The date text read with the pattern, as seconds; "" when it does not match.
     */
    public static String getTimestampByDate(String pattern, String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000L);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * A date line in seconds as "yyyy-MM-dd".
     */
    public static String getRankFormaterDateString(int dateLine) {
        return getFormateDateString(dateLine * 1000L);
    }

    /**
     * A positive int from the clock, for notification and draft ids.
     */
    public static int generateIdByTime() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }
}
