/*
 * Date and time formatting for UI labels. Most methods turn epoch milliseconds into local day
 * numbers by adding the default zone's raw offset to seconds and dividing by 86400. They then
 * compare that number with today's to choose relative words or a date pattern. The raw offset
 * excludes daylight saving, so day boundaries follow standard time. Patterns go through format,
 * which builds a new SimpleDateFormat on every call.
 */
package com.m4399.gamecenter.plugin.main.util;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtils {
    /**
     * This is read once at class load, so later changes to the default time zone are not seen;
     * getPlayTimeDateFormat re-reads it on each call.
     */
    private static final int rawOffset;
    static {
        rawOffset = TimeZone.getDefault().getRawOffset();
    }

    /**
     * 格式化时间
     * @param pattern 格式
     * @param date 日期对象
     * @return 格式化后的时间串
     */
    public static String format(String pattern, Date date){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * yyyy年MM月dd日
     * @param time 时间
     * @return yyyy年MM月dd日
     */
    public static String getYyyyMMDDChinese(long time) {
        Calendar time_calendar = Calendar.getInstance();
        time_calendar.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        int time_year = time_calendar.get(Calendar.YEAR);
        int current_year = now.get(Calendar.YEAR);
        // The year part is dropped only when the time falls in the current calendar year.
        if (current_year == time_year) {
            return format("MM月dd日", time_calendar.getTime());
        } else {
            return format("yyyy年MM月dd日", time_calendar.getTime());
        }
    }

    /**
     * 时间是否为明天
     * @param startTime 开始时间
     * @return 是否为明天
     */
    public static boolean isTomorrowTime(long startTime) {
        long todayZeroTime = DateUtils.getTimesTodayNight();
        // Tomorrow is the 24 hours starting at the value DateUtils returns; isTodayTime uses the
        // 24 hours just before it.
        if(startTime >= todayZeroTime && startTime < todayZeroTime + 24 * 60 * 60 * 1000) {
            return true ;
        }
        return false ;
    }

    /**
     * 时间是否为今天
     * @param startTime 开始时间
     * @return 是否为今天
     */
    public static boolean isTodayTime(long startTime) {
        long todayZeroTime = DateUtils.getTimesTodayNight();
        if(startTime < todayZeroTime && startTime >= todayZeroTime - 24 * 60 * 60 * 1000) {
            return true ;
        }
        return false ;
    }

    /**
     * 格式化礼包可领取时间
     * */
    public static String getGiftPickTimeStr(long startTime){
        // The today test comes first, so only non-today times reach the tomorrow check; everything
        // else gets a full date and time.
        if(DateUtils.isWithinToday(startTime)){
            return DateUtils.getFormateDateString(startTime, "HH:mm");
        } else if(isTomorrowTime(startTime)){
            return "明天 " + DateUtils.getFormateDateString(startTime, "HH:mm");
        }
        return DateUtils.getDateFormatYMDHM(startTime);
    }

    // 与当前同一天返回“今日特推”，前一天返回“昨日”，否则返回月日
    private static String formatRelativeDate(long time, long compareTime, boolean prodShowTime) {
        Date date = new Date(time);
        Date compareDate = new Date(compareTime);
        // With a +8 h raw offset (28800 s), a time of 57 600 000 ms becomes 86400 s, which is day
        // 1 locally, though it is day 0 in UTC.
        int offset = rawOffset / 1000;
        time /= 1000;
        time += offset;
        long nowSeconds = System.currentTimeMillis();
        nowSeconds /= 1000;
        nowSeconds += offset;

        String result;
        if(time / 86400 == nowSeconds / 86400) {
            result = "今日特推";
            int hours = (int)((nowSeconds - time) / 3600);
        } else if(time / 86400 + 1 == nowSeconds / 86400) {
            result = "昨日";
        } else {
            // The year comparison uses compareTime, not now; prodShowTime adds HH:mm only for
            // dates in that same year.
            if (format("yyyy", date).equals(format("yyyy", compareDate))) {
                if (!prodShowTime) {
                    result = format("M月d日", date);
                } else {
                    result = format("M月d日 HH:mm", date);
                }
            } else {
                result = format("M月d日", date);
            }
        }

        return result;
    }

    /**
     * 格式化时间为相对当前的日期描述，时间为0时返回“未知”
     * @return 日期格式
     */
    public static String getTimeDifferenceToNow(long time) {
        // 0 is treated as "no time recorded" and returns the unknown label.
        if (time == 0L) {
            return "未知";
        } else {
            return formatRelativeDate(time, System.currentTimeMillis(), false);
        }
    }

    /**
     * 格式化用户游戏开始玩的时间
     * @param date 正常的时间日期
     * @return 日期格式
     */
    public static String getPlayTimeDateFormat(long date) {
        Date playDate = new Date(date);
        Date now = new Date(System.currentTimeMillis());
        int offset = TimeZone.getDefault().getRawOffset() / 1000;
        date /= 1000;
        date += offset;
        long nowSeconds = System.currentTimeMillis();
        nowSeconds /= 1000;
        nowSeconds += offset;
        // This counts elapsed 24-hour blocks rather than calendar days, so a play 30 hours ago
        // gives 1 and one 20 hours ago gives 0.
        int diff = (int)((nowSeconds - date) / 86400);
        String result;
        if (diff == 0) {
            result = "刚刚在玩";
        } else if (diff <= 30) {
            result = diff + "天前玩过";
        } else if (format("yyyy", playDate).equals(format("yyyy", now))) {
            Calendar playCalendar = Calendar.getInstance();
            playCalendar.setTime(playDate);
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(now);
            // Months are a calendar-month difference within the same year, with a minimum of 1; a
            // play on the 20th of one month seen on the 5th two months later gives 2.
            diff = nowCalendar.get(Calendar.MONTH) - playCalendar.get(Calendar.MONTH);
            if (diff == 0) {
                diff = 1;
            }

            result = diff + "月前玩过";
        } else {
            // Any date in a different year gets the one-year label, whatever the actual gap.
            result = "1年前玩过";
        }

        return result;
    }

    /**
     * 格式化时间为今天、昨天、前天、明天、后天或日期
     * @param time 时间
     */
    public static String formatDate2StringByInfo(long time) {
        Date date = new Date(time);
        Date now = new Date(System.currentTimeMillis());
        int offset = rawOffset / 1000;
        time /= 1000;
        time += offset;
        long nowSeconds = System.currentTimeMillis();
        nowSeconds /= 1000;
        nowSeconds += offset;
        String result;
        // The branches cover today, the two previous days and the two following days by day
        // number; the yesterday label keeps its trailing space.
        if (time / 86400 == nowSeconds / 86400) {
            result = "今天";
        } else if (time / 86400 + 1 == nowSeconds / 86400) {
            result = "昨天 ";
        } else if (time / 86400 + 2 == nowSeconds / 86400) {
            result = "前天";
        } else if (time / 86400 == nowSeconds / 86400 + 1) {
            result = "明天";
        } else if (time / 86400 == nowSeconds / 86400 + 2) {
            result = "后天";
        } else if (DateUtils.format("yyyy", now).equals(DateUtils.format("yyyy", date))) {
            result = format("MM-dd", date);
        } else {
            // Dates from other years drop the year on screens 480 pixels wide or less.
            if (DeviceUtils.getDeviceWidthPixelsAbs(BaseApplication.getApplication()) <= 480) {
                result = format("MM-dd", date);
            } else {
                result = format("yyyy-MM-dd", date);
            }

        }
        return result;
    }

    /**
     * 格式化时间为当天时分、昨天/前天加时分或日期
     * @param time 时间
     */
    public static String formatData2StringByGame(long time) {
        Date date = new Date(time);
        Date now = new Date(System.currentTimeMillis());
        int offset = rawOffset / 1000;
        time /= 1000;
        time += offset;
        long nowSeconds = System.currentTimeMillis();
        nowSeconds /= 1000;
        nowSeconds += offset;
        String result;
        // Same-day times show only hours and minutes; the two previous days get a word prefix, and
        // other-year dates drop the time entirely.
        if (time / 86400 == nowSeconds / 86400) {
            result = format("HH:mm", date);
        } else if (time / 86400 + 1 == nowSeconds / 86400) {
            result = "昨天 " + format("HH:mm", date);
        } else if (time / 86400 + 2 == nowSeconds / 86400) {
            result = "前天" + format("HH:mm", date);
        } else if (DateUtils.format("yyyy", now).equals(DateUtils.format("yyyy", date))) {
            result = format("MM-dd HH:mm", date);
        } else {
            result = format("yyyy-MM-dd", date);
        }
        return result;
    }
}
