package com.m4399.framework.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    private static long time(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void serverSecondsBecomeMilliseconds() {
        assertEquals(1500000000000L, DateUtils.converDatetime(1500000000L));
        assertEquals(1500000000000L, DateUtils.converDatetime(1500000000000L));
        assertEquals(1500000000000L, DateUtils.converDatetime("1500000000"));
        assertEquals(0L, DateUtils.converDatetime("x"));
    }

    @Test
    public void todayRunsFromMorningToNight() {
        long morning = DateUtils.getTimesTodayMorning();
        long night = DateUtils.getTimesTodayNight();
        assertEquals(0, DateUtils.getBetweenDay(morning, night - 1));
        assertEquals(1, DateUtils.getBetweenDay(morning, night));
        assertTrue(DateUtils.isWithinToday(System.currentTimeMillis()));
        assertFalse(DateUtils.isWithinToday(night));
    }

    @Test
    public void calendarDaysAndYears() {
        assertEquals(1, DateUtils.getBetweenDay(time(2016, 12, 31, 23), time(2017, 1, 1, 1)));
        assertEquals(366, DateUtils.getBetweenDay(time(2016, 1, 1, 12), time(2017, 1, 1, 12)));
        long birthday = time(1990, 6, 1, 0);
        assertEquals(1990, DateUtils.getYear(String.valueOf(birthday / 1000), true));
        assertEquals(1990, DateUtils.getYear(String.valueOf(birthday), false));
    }

    @Test
    public void formatsAndParsesBack() {
        long day = time(2017, 3, 5, 0);
        assertEquals("2017-03-05", DateUtils.getFormateDateString(day));
        assertEquals("03-05", DateUtils.getDateFormatMMDD(day));
        assertEquals("2017-03-05 00:00", DateUtils.getDateFormatYMDHM(day));
        assertEquals(String.valueOf(day / 1000), DateUtils.getTimestampByDate("yyyy-MM-dd", "2017-03-05"));
        assertEquals("", DateUtils.getTimestampByDate("yyyy-MM-dd", "bad"));
    }
}
