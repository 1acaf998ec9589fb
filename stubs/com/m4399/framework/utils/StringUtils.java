// Stands in for the host's framework (com.m4399.framework.utils.StringUtils): size and markup text.
package com.m4399.framework.utils;

import java.util.Locale;

public class StringUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 1536 gives "1.5KB", 500 gives "500B", 0 gives "0".
     */
    public static String formatByteSize(long size) {
        return formatByteSize(size, 1);
    }

    /**
     * As formatByteSize with two decimals: 1536 gives "1.50KB".
     */
    public static String formatByteSizeWithTowScale(long size) {
        return formatByteSize(size, 2);
    }

    private static String formatByteSize(long size, int scale) {
        if (size == 0) {
            return "0";
        }
        if (size < 1024) {
            return size + UNITS[0];
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + scale + "f", value) + UNITS[unit];
    }

    /**
     * The text without its tags.
     */
    public static String filterHtml(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "");
    }
}
