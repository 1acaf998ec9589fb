package com.m4399.gamecenter.plugin.media;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Stands in for the media plug-in (com.m4399.gamecenter.plugin.media), another program the host
 * loads beside this one: its application, with only the members this plug-in calls on it by
 * reflection to group friends by name (Chinese characters by their pinyin, through pinyin4j). The
 * media plug-in's pages (video play, QR scan) and its other members are not here.
 */
public class PluginApplication extends com.m4399.plugin.PluginApplication {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The first letter of the name (of its pinyin for a Chinese character); "#" when the name
     * starts with no Latin letter.
     */
    public String getFirstLetter(String name) {
        String pinyin = pinyin(name, 0);
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'a' && c <= 'z' ? String.valueOf(c) : "#";
    }

    /**
     * The lower-case pinyin of the name's first and second characters; a character without pinyin
     * stands for itself, a missing one is "".
     */
    public String[] getFirstTwoFlag(String name) {
        return new String[]{pinyin(name, 0), pinyin(name, 1)};
    }

    private static String pinyin(String name, int index) {
        if (name == null || index >= name.length()) {
            return "";
        }
        char c = name.charAt(index);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return String.valueOf(Character.toLowerCase(c));
    }
}
