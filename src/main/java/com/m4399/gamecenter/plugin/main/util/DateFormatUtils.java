/*
 * Turns a millisecond timestamp into Chinese-labelled date text, with more or less detail
 * depending on how the date compares with today. It extracts the year, month and day of both the
 * current time and the timestamp as integers in the default time zone. It then compares them in
 * order to pick one of five patterns.
 */
package com.m4399.gamecenter.plugin.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    /**
     * 日期显示规则：
     *          1. 晚于当前年，显示 年月日 时:分
     *          2. 当前年且晚于当天，显示 月日 时:分
     *          3. 当天，显示 时:分
     *          4. 当前年的其他日期，显示 月日
     *          5. 其他，显示 年月日
     */
    public static String getYyyyMmDdHhMmChinese(long time){
        Date curDate = new Date(System.currentTimeMillis());
        Date dataTime = new Date(time);

        // Each field is formatted and parsed back on its own, so the later comparisons work on
        // plain integers; for example, a current day in month 3 on day 5 gives nM=3 and nD=5.
        int nY = Integer.parseInt(new SimpleDateFormat("yyyy").format(curDate));
        int nM = Integer.parseInt(new SimpleDateFormat("MM").format(curDate));
        int nD = Integer.parseInt(new SimpleDateFormat("dd").format(curDate));

        int y = Integer.parseInt(new SimpleDateFormat("yyyy").format(dataTime));
        int m = Integer.parseInt(new SimpleDateFormat("MM").format(dataTime));
        int d = Integer.parseInt(new SimpleDateFormat("dd").format(dataTime));

        String pattern = "yyyy年MM月dd日 HH:mm";
        if (y>nY){
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.format(dataTime);
        } else {
            // This is reached only when the year is not later, so it catches a later month, or a
            // later day in the same month, within the current year; with today at month 3 day 5
            // and a time at month 3 day 9, the result is the MM月dd日 HH:mm form.
            if (y==nY && (m>nM || (m==nM && d>nD))) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                return dateFormat.format(dataTime);
            } else {
                // Same-day times, earlier or later in the day, show only the clock; earlier days
                // of this year fall to the next branch and earlier years to the last.
                if (y==nY && m==nM && d==nD) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    return dateFormat.format(dataTime);
                } else if (y==nY) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
                    return dateFormat.format(dataTime);
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                    return dateFormat.format(dataTime);
                }
            }
        }
    }
}
