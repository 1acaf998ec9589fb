package com.m4399.gamecenter.plugin.main.helpers;

import java.util.Calendar;
import java.util.Date;

/**
 * 按生日算星座
 */
public class ConstellationHelper {

    /** The first day of each month that belongs to the next sign. */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** The sign a month starts in, January first. */
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};

    /**
     * @param birthday seconds since the epoch
     */
    public static String getConstellation(long birthday) {
        return getConstellation(new Date(birthday * 1000L));
    }

    public static String getConstellation(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return day < START_DAYS[month] ? NAMES[month] : NAMES[(month + 1) % 12];
    }
}
