/*
 * Formats counts, byte sizes and phone numbers for display, and converts between strings, lists
 * and arrays. The byte-size formatters share one scheme. The unit index is the whole part of log
 * base 1024 of the byte count, capped at the last entry of sizeUnits. The count is then divided by
 * 1024 to that power and rendered by one of the shared DecimalFormat instances. The other methods
 * are separate helpers for comma lists, regex checks, full-width conversion, message escaping,
 * file reading and random strings.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberFormatUtils {

	/**
	 * "###0.##" prints up to two decimals and drops trailing zeros, so 1.50 prints as 1.5 and 2.00
	 * as 2; the next patterns print fixed two decimals or none.
	 */
	private static final DecimalFormat flexibleDecimalFormat = new DecimalFormat("###0.##");
	private static final DecimalFormat twoDecimalFormat = new DecimalFormat("###0.00");
	private static final DecimalFormat integerFormat = new DecimalFormat("###0");
	private static final DecimalFormat gSizeDecimalFormat = new DecimalFormat("###0.00");
	/**
	 * Each step along this array is a factor of 1024, and the formatters cap the index at P.
	 */
	private static final String[] sizeUnits = new String[]{"B", "K", "M", "G", "T", "P"};

	/**
	 * Below numberLimit the raw number fills resourceNameBefore; otherwise resourceNameAfter gets
	 * either the integer quotient or the full number, so 12345 with limit 10000 and isByLimitNum
	 * gives "1".
	 */
	public static String formatNumber(Context context, long number, long numberLimit, int resourceNameBefore, int resourceNameAfter, boolean isByLimitNum) {
		if (context == null) {
			throw new IllegalArgumentException("Context can't be null");
		}
		if (number < numberLimit) {
			return context.getResources().getString(resourceNameBefore, String.valueOf(number));
		} else {
			String value;
			if (isByLimitNum) {
				value = String.valueOf(number / numberLimit);
			} else {
				value = String.valueOf(number);
			}
			return context.getResources().getString(resourceNameAfter, value);
		}
	}

	public static String formatFileSize(long bytes) {
		String formatBytes;
		if (bytes <= 0) {
			formatBytes = "0";
		} else {
			// With 1536 bytes the ratio of logs is about 1.06, so the index is 1 and the result is
			// 1.5K; non-positive counts returned "0" above, so the log is defined here.
			int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
			if (unitIndex >= sizeUnits.length) {
				unitIndex = sizeUnits.length - 1;
			}
			formatBytes = flexibleDecimalFormat.format(bytes / Math.pow(1024, unitIndex)) + sizeUnits[unitIndex];
		}
		return formatBytes;
	}

	public static String formatFileSizeForButton(long bytes) {
		String formatBytes;
		if (bytes <= 0) {
			formatBytes = "0";
		} else {
			int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
			if (unitIndex >= sizeUnits.length) {
				unitIndex = sizeUnits.length - 1;
			}
			double fileSize = bytes / Math.pow(1024, unitIndex);
			// A megabyte value that would show four digits is moved to G; the G branch divides
			// bytes again, so 1000M (1048576000 bytes) becomes 0.9766, formats as "0.98" and
			// prints as 0.9G.
			if (unitIndex == 2 && fileSize >= 1000) {
				unitIndex = 3;
			}
			// K and M are rounded to whole numbers; G keeps two decimals and then drops the last
			// character, leaving one; B, T and P use up to two decimals.
			if (sizeUnits[unitIndex].equals("K") || sizeUnits[unitIndex].equals("M")) {
				formatBytes = integerFormat.format(fileSize) + sizeUnits[unitIndex];
			} else if (sizeUnits[unitIndex].equals("G")) {
				String formatSize = gSizeDecimalFormat.format(bytes / Math.pow(1024, unitIndex));
				formatBytes = formatSize.substring(0, formatSize.length() - 1) + sizeUnits[unitIndex];
			} else {
				formatBytes = flexibleDecimalFormat.format(fileSize) + sizeUnits[unitIndex];
			}
		}
		return formatBytes;
	}

	public static String formatFileSizeTwoScale(long bytes) {
		String formatBytes;
		if (bytes <= 0) {
			formatBytes = "0";
		} else {
			int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
			if (unitIndex >= sizeUnits.length) {
				unitIndex = sizeUnits.length - 1;
			}
			// Always shows two decimals, so 1024 bytes gives 1.00K.
			formatBytes = twoDecimalFormat.format(bytes * 1.0 / Math.pow(1024, unitIndex)) + sizeUnits[unitIndex];
		}
		return formatBytes;
	}

	public static String formatFileSizeWithInteger(long bytes) {
		String formatBytes;
		if (bytes <= 0) {
			formatBytes = "0";
		} else {
			int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
			if (unitIndex >= sizeUnits.length) {
				unitIndex = sizeUnits.length - 1;
			}
			// Truncates before formatting, so 1536 bytes gives 1K, not 2K.
			int fileSize = (int) (bytes / Math.pow(1024, unitIndex));
			formatBytes = flexibleDecimalFormat.format(fileSize) + sizeUnits[unitIndex];
		}
		return formatBytes;
	}

	public static String formatMillion(Context context, long number) {
		// Below 10000 the number is shown as is; otherwise the integer quotient by 10000 is
		// followed by 万+, so 25000 gives 2万+.
		if (number < 10000)
			return String.valueOf(number);
		return String.format("%1$s万+", String.valueOf(number / 10000));
	}


	public static String list2String(List<String> list) {
		String result;
		if (list == null) {
			result = "";
		} else {
			StringBuilder stringBuilder = new StringBuilder("");
			// Null and empty entries are skipped, so [a, "", b] gives "a,b"; the loop leaves a
			// trailing comma, which the delete below removes.
			for (String string : list) {
				if (!TextUtils.isEmpty(string)) {
					stringBuilder.append(string).append(",");
				}
			}
			if (stringBuilder.length() > 0) {
				stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
			}
			result = stringBuilder.toString();
		}
		return result;
	}

	public static List<String> String2List(String str) {
		List<String> list;
		// Empty input gives a new mutable ArrayList, but Arrays.asList is fixed-size, so callers
		// cannot add to or remove from a list parsed from text.
		if (TextUtils.isEmpty(str)) {
			list = new ArrayList<>();
		} else {
			list = Arrays.asList(str.split(","));
		}
		return list;
	}

	/**
	 * 根据数值大小进行格式化数值显示
	 *
	 * @param context
	 * @param number
	 * @param numberLimit
	 * @param resourceNameBefore
	 * @param resourceNameAfter
	 * @return
	 */
	public static String formatNumByLimitCount(Context context, long number, long numberLimit, int resourceNameBefore, int resourceNameAfter, boolean isByLimitNum) {
		// Same selection as formatNumber: below numberLimit the raw number fills
		// resourceNameBefore, otherwise resourceNameAfter gets the quotient or the full number.
		if (number < numberLimit) {
			return context.getResources().getString(resourceNameBefore, String.valueOf(number));
		} else {
			String value;
			if (isByLimitNum) {
				value = String.valueOf(number / numberLimit);
			} else {
				value = String.valueOf(number);
			}
			return context.getResources().getString(resourceNameAfter, value);
		}
	}

	/**
	 * 整形数组转ArrayList
	 *
	 * @param ids
	 * @return
	 */
	public static ArrayList<Integer> arrayAs(int[] ids) {
		// Null or empty input yields null, not an empty list.
		if (ids == null || ids.length <= 0)
			return null;
		ArrayList<Integer> idSet = new ArrayList<Integer>();
		for (int i = 0; i < ids.length; i++) {
			idSet.add(ids[i]);
		}
		return idSet;
	}

	public static int[] convertStrArrToIntArr(String[] array) {
		int[] intArray = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            String a = array[i];
            // Keeps the text before the first x, so "1280x720" gives 1280; a non-numeric prefix
            // throws NumberFormatException.
            intArray[i] = Integer.valueOf(a.split("x")[0]);
        }
        return intArray;
	}

	/**
	 * 去除首尾的空白字符，并将null转化为空字符串
	 * @param text
	 * @return
	 */
	public static String trimToEmpty(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * 数值过大时，转为xx.x万
	 */
	public static String formatNumberToMillion(int number) {
		float i = number;
		String s = String.valueOf(number);
		if (i >= 10000) {
			// Uses float division with one decimal, so 12345 gives 1.2万; String.format uses the
			// default locale for the decimal separator.
			s = String.format("%.1f万", i / 10000);
		}
		return s;
	}

	/**
	 * 调整FileSize的显示单位
	 */
	public static String formatFileSizeWithIntegerBelowG(long bytes) {
		String formatBytes;
		if (bytes <= 0) {
			formatBytes = "0";
		} else {
			int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
			if (unitIndex >= sizeUnits.length) {
				unitIndex = sizeUnits.length - 1;
			}
			// Below 1 GiB the value is truncated to an integer, as in formatFileSizeWithInteger;
			// from 1 GiB up it keeps up to two decimals, so 1.5 GiB gives 1.5G.
			if (bytes < 1024L * 1024L * 1024L) {
				int fileSize = (int) (bytes / Math.pow(1024, unitIndex));
				formatBytes = flexibleDecimalFormat.format(fileSize) + sizeUnits[unitIndex];
			} else {
				double fileSize = bytes / Math.pow(1024, unitIndex);
				formatBytes = flexibleDecimalFormat.format(fileSize) + sizeUnits[unitIndex];
			}
		}
		return formatBytes;
	}


	/**
	 * 手机号码格式化
	 */
	public static String formatPhone(String phone) {
		//按3-4-4位分组，以空格分隔
		if (!TextUtils.isEmpty(phone)) {
			// A matching number has 11 digits, so the output has 13 characters; for example,
			// 13512345678 becomes "135 1234 5678".
			if (isPhoneNum(phone)) {
				char[] p = phone.toCharArray();
				char[] newp = new char[p.length + 2];
				for (int i = 0; i < 3; i++) {
					newp[i] = p[i];
				}
				newp[3] = ' ';
				// This loop copies p[3..7] into newp[4..8]; newp[8] is then overwritten by the
				// second space, and the last loop starts again at p[7] so that digit lands in
				// newp[9].
				for (int i = 3; i < 8; i++) {
					newp[i + 1] = p[i];
				}
				newp[8] = ' ';
				for (int i = 7; i < p.length; i++) {
					newp[i + 2] = p[i];
				}
				return new String(newp);
			}
		}
		return phone;
	}

	/**
	 * 验证手机号码
	 */
	public static boolean isPhoneNum(String phone) {
		// The whole string must match: a 1, one character from the class, then exactly nine
		// digits.
		String regex = "^(1[3,4,5,7,8])\\d{9}$";
		return Pattern.compile(regex).matcher(phone).matches();
	}

	/**
	 * 通用正则校验
	 */
	public static boolean checkStrByRegular(String regular, String str) {
		// An empty pattern or empty input returns false before compiling; otherwise the pattern is
		// compiled on each call and must match the entire string.
		if (TextUtils.isEmpty(regular) || TextUtils.isEmpty(str)) {
			return false;
		}
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * 获取字符串所占字节数
	 */
	public static int getStringByteNum(String str) {
		int count = 0;
		if (str != null) {
			char[] strs = str.toCharArray();
			for (char c : strs) {
				// Each char above 127 adds one on top of the length, so it counts as two: "ab中"
				// gives 4.
				if (c > 127)
					count++;
			}
			count += str.length();
		}
		return count;
	}

	/**
	 * 全角转换为半角
	 */
	public static String str2HalfWidth(String src) {
		if (src == null) {
			return null;
		}
		char[] c = src.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 becomes an ordinary space; chars strictly between 65280 and 65375 shift down
			// by 65248, so 65313 becomes 65.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 设置文本内容
	 **/
	public static String setMsgContent(String text) {
		// getMsgContent reverses these two replacements; for example, "a <b" becomes
		// "a&nbsp;&lt;b" and back again.
		return text.replace(" ", "&nbsp;").replace("<", "&lt;");
	}

	/**
	 * 获得文本内容
	 **/
	public static String getMsgContent(String text) {
		return text.replace("&nbsp;", " ").replace("&lt;", "<");
	}

	/**
	 * 读取文件中的内容
	 */
	public static String readFile(final File file) {
		StringBuilder builder = new StringBuilder();
		try {
			// FileReader decodes with the platform default charset; chunks of up to 1024 chars are
			// appended until read returns -1, and any exception yields null.
			BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
			char[] buf = new char[1024];
			int num;
			while ((num = bufferedReader.read(buf)) != -1) {
				String result = String.valueOf(buf, 0, num);
				builder.append(result);
			}
			bufferedReader.close();
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成随机字符串
	 */
	public static String generateRandomCharAndNumber(int length) {
		StringBuffer valSb = new StringBuffer();
		String char2String = "abcdefghijklmnopqrstuvwxyz0123456789";
		for (int i = 0; i < length; i++) {
			// Math.random is below 1, so the index stays in 0..35 over the 36 characters; a length
			// of zero or less gives an empty string.
			int num = (int) (Math.random() * char2String.length());
			valSb.append(char2String.charAt(num));
		}
		return valSb.toString();
	}

	/**
     * 将RLM替换为LRM
     */
	public static String getLTRString(String str) {
        char[] yourString = str.toCharArray();
        // Each right-to-left mark becomes a left-to-right mark, and all other chars are kept.
        for(int i = 0; i < yourString.length; i++) {
            if(yourString[i] == '\u200f') { // RLM
                yourString[i] = '\u200e'; // LRM
            }
        }
        return new String(yourString);
    }
}
