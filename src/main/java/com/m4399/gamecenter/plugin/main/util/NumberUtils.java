/*
 * String-to-number helpers and a view-count formatter. toInt and toLong return a default (0 in the
 * one-argument forms) for null, empty or unparsable text, printing the stack trace instead of
 * throwing. formatViewCount passes a unit of 10 000 to formatCount. formatCount chooses one of two
 * string resources depending on whether the count reaches that unit, and for large counts shows
 * the count in units with one rounded decimal.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;

import com.m4399.gamecenter.plugin.main.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {

    /**
     * 判断是否数字
     * 则返回true，反之False
     * @param str 待判断数字
     * @return 是数字则返回true，反之False
     */
    public static boolean isNumeric(String str){
        // The pattern allows only unsigned ASCII digits, so "-5" or "1.5" fail; a null str throws
        // from Pattern.matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 转化为int类型，无则返回0
     * @param number 转化值
     * @return 转化int值，无则0
     */
    public static int toInt(String number)
    {
        return toInt(number, 0);
    }

    public static int toInt(String number, int defaultValue)
    {
        int result = defaultValue;

        if (number != null && number.length() > 0)
        {
            try
            {
                // Parse failures, including overflow such as "3000000000", are caught and leave
                // the default in place.
                result = Integer.valueOf(number);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 转化为long类型，无则返回0
     * @param number 转化值
     * @return 转化long值，无则0
     */
    public static long toLong(String number)
    {
        return toLong(number, 0);
    }

    public static long toLong(String number, long defaultValue)
    {
        long result = defaultValue;

        if (number != null && number.length() > 0)
        {
            try
            {
                // Long.valueOf accepts a leading sign; anything else non-numeric keeps
                // defaultValue.
                result = Long.valueOf(number);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 格式化浏览数，满一万时以万为单位显示
     * */
    public static String formatViewCount(Context context, long count) {
        return formatCount(context, count, 10_000, R.string.game_view_count_unit_below_ten_thousand, R.string.game_view_count_unit_more_then_ten_thousand_v2, true);
    }

    private static String formatCount(Context context, long count, long unit, int lessThenUnitFormat, int GreaterThenUnitFormat, boolean showUintAfterPoint) {
        String value;
        // A null context is rejected before any branch, even for counts that would need no
        // resource.
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        } else if (count < unit) {
            // Counts below the unit, including negatives, are shown whole in the below-unit
            // format.
            value = String.valueOf(count);
            value = context.getResources().getString(lessThenUnitFormat, value);
        } else {
            if (showUintAfterPoint) {
                // A remainder that rounds up to a whole unit carries over; 19960 gives tmp 9960
                // and i_tmp (99600+5000)/10000 = 10, which yields "2.0". An exact 10000 gives "1".
                long tmp = count % unit;
                if (tmp != 0) {
                    // The remainder is rounded to one decimal place, half up. For
                    // example, 12345 gives "1.2" and 15678 gives "1.6".
                    long i_tmp = (tmp * 10 + unit / 2) / unit;
                    value = String.valueOf(count / unit + i_tmp / 10) + "." + String.valueOf(i_tmp % 10);
                } else {
                    value = String.valueOf(count / unit);
                }
            } else {
                value = String.valueOf(count);
            }

            value = context.getResources().getString(GreaterThenUnitFormat, value);
        }

        return value;
    }

}
