/*
 * Scans text for emoji characters and replaces each recognized one with a "[:code]" pattern,
 * looking codes up through EmojiManager. Each position is tried in order: first a private-use
 * character through its own table, then any code point above 0xFF by its hex form, then keycap
 * digits and two-part flag pairs through the built-in switches. addSoftBankEmojis either edits an
 * EditText in place or, without one, only tells the listener the ranges that would be replaced. It
 * returns whether any code was found.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.text.Spannable;
import android.text.TextUtils;
import android.widget.EditText;

import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;

/**
 * Soft Bank Internet Mail
 * 转换为表情
 *
 */
public class
        SoftBankEmojiUtils {

    public interface SoftBankEmojiListener {
        public void tranSoftBankEmojiPatternToEmoji(String emojiStr,int start,int nextStart);
    }

    //判断是否是自定义的emoji表情
    private static boolean isSoftBankChar(char ch) {
        // True for chars 0xE000 through 0xEFFF, whose top 4 bits are 0xE.
        return (ch) >> 12 == 0xe;
    }

    //获得SoftBank表情的代码
    private static String getAppEmojiCode(int codePoint) {
        // Looks up the code point as uppercase hex with a 0x prefix; for example, 0x1f604 becomes
        // "0x1F604".
        return EmojiManager.getInstance().getAppEmojiSbCode("0x" + Integer.toHexString(codePoint).toUpperCase());
    }

    public static boolean isQuestionEmoji(String pattern){
        // Compares against "[:000]", the pattern for code "000".
        return getEmojiStr("000").equals(pattern);
    }

    //获得SoftBank表情的代码
    private static String getAppEmojiCodeByChar(char content) {
        String code = EmojiManager.getInstance().getAppEmojiSbCodeBy(content+"");
        // A missing code becomes "", so callers can compare with equals.
        return TextUtils.isEmpty(code) ? "" : code;
    }

    private static boolean isHighCodePoint(int codePoint) {
        return codePoint > 0xff;
    }

    public static String getEmojiStr(String code){
        return "[:"+code+"]";
    }

    /**
     * Scanning starts at index start of spans. step is the number of chars consumed at i, and
     * offset tracks how far EditText positions have drifted from spans positions when the two are
     * different objects.
     */
    public static boolean addSoftBankEmojis(int start, Spannable spans, EditText editText, SoftBankEmojiListener listener) {
        //是否有添加全表情
        boolean addFullEmoji = false;

        String code;
        if (spans != null && spans.length() > 0) {
            int max = spans.length();
            int offset = 0;
            for (int i = start; i < max; ) {
                code = "";
                int step = 0;
                if(i >= spans.length()){
                    continue;
                }
                char charAt = spans.charAt(i);
                if (isSoftBankChar(charAt)) {//是自定义表情的字符则获取表情对应Code
                    code = getAppEmojiCodeByChar(charAt);
                    // With no code, step is reset so that the code-point path below handles the
                    // char.
                    step = code.equals("") ? 0 : 1;
                }

                if(TextUtils.isEmpty(code)) {
                    int codePoint = Character.codePointAt(spans, i);
                    // Surrogate pairs give a step of 2, so later lookups never start inside a
                    // pair.
                    step = Character.charCount(codePoint);

                    if (isHighCodePoint(codePoint)) {
                        code = getAppEmojiCode(codePoint);
                    }
                    //emoji表情对应的数字大于255
                    if (TextUtils.isEmpty(code) && i + step < max) {
                        int lowCodePoint = 0;
                        try {
                            lowCodePoint = Character.codePointAt(spans, i + step);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // 8419 is U+20E3, the combining enclosing keycap. So "1" followed by it
                        // maps to "21c" and consumes both chars (step 2); any other base char
                        // keeps step at 1 and gets no code.
                        if (lowCodePoint == 8419) {//8419为 数字的Code值
                            int sz = Character.charCount(lowCodePoint);

                            switch (codePoint) {
                                case '0':
                                    code = "225";
                                    break;
                                case '1':
                                    code = "21c";
                                    break;
                                case '2':
                                    code = "21d";
                                    break;
                                case '3':
                                    code = "21e";
                                    break;
                                case '4':
                                    code = "21f";
                                    break;
                                case '5':
                                    code = "220";
                                    break;
                                case '6':
                                    code = "221";
                                    break;
                                case '7':
                                    code = "222";
                                    break;
                                case '8':
                                    code = "223";
                                    break;
                                case '9':
                                    code = "224";
                                    break;
                                case '#':
                                    code = "210";
                                    break;
                                default:
                                    sz = 0;
                            }
                            step += sz;
                        } else {
                            // Flags are two regional indicators of 2 chars each. A known first
                            // indicator adds 2 to step even when the second one does not match, so
                            // both are skipped without a code. An unknown first indicator keeps
                            // step at its own length.
                            int sz = Character.charCount(lowCodePoint);

                            switch (codePoint) {
                                case 0x1F1E8/*中国Emoji*/:
                                    code = (lowCodePoint == 0x1f1f3) ? "513" : "";
                                    break;
                                case 0x1F1E9/*德国Emoji*/:
                                    code = (lowCodePoint == 0x1f1ea) ? "50e" : "";
                                    break;
                                case 0x1F1EA/*西班牙Emoji*/:
                                    code = (lowCodePoint == 0x1f1f8) ? "511" : "";
                                    break;
                                case 0x1F1EB/*法国Emoji*/:
                                    code = (lowCodePoint == 0x1f1f7) ? "50d" : "";
                                    break;
                                case 0x1F1EC/*英国Emoji*/:
                                    code = (lowCodePoint == 0x1f1e7) ? "510" : "";
                                    break;
                                case 0x1F1EE/*意大利Emoji*/:
                                    code = (lowCodePoint == 0x1f1f9) ? "50f" : "";
                                    break;
                                case 0x1F1EF/*日本Emoji*/:
                                    code = (lowCodePoint == 0x1f1f5) ? "50b" : "";
                                    break;
                                case 0x1F1F0/*韩国Emoji*/:
                                    code = (lowCodePoint == 0x1f1f7) ? "514" : "";
                                    break;
                                case 0x1F1F7/*俄罗斯Emoji*/:
                                    code = (lowCodePoint == 0x1f1fa) ? "512" : "";
                                    break;
                                case 0x1F1FA/*美国Emoji*/:
                                    code = (lowCodePoint == 0x1f1f8) ? "50c" : "";
                                    break;
                                default:
                                    sz = 0;
                            }
                            step += sz;
                        }
                    }
                }
                if (!TextUtils.isEmpty(code)) {//字符对应表情Code存在
                    String emoji = getEmojiStr(code);
                    addFullEmoji =true;
                    if (editText != null) {
                        try {
                            // The text is edited in place and the listener gets the span of the
                            // inserted pattern in the EditText. Without an EditText, the
                            // text is untouched and the listener gets the original range, i to i +
                            // step.
                            int at = i + offset;
                            editText.getText().replace(at, at + step, emoji);
                            // When spans is the EditText's own text, the replace changes spans
                            // directly. max then shifts by the length difference, and step becomes
                            // the pattern length so that i lands after the inserted pattern.
                            // Example: a 1-char emoji replaced by "[:225]" adds 5 to max and sets
                            // step to 6.
                            if (editText.getText() == spans) {
                                max += emoji.length() - step;
                                step = emoji.length();
                            } else {
                                // Otherwise spans keeps its original indexes, so offset collects
                                // the difference. After that same replacement, the next match at
                                // spans index j is written at j + 5.
                                offset += emoji.length() - step;
                            }
                            listener.tranSoftBankEmojiPatternToEmoji(emoji,at,at+emoji.length());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error coreError) {
                            coreError.printStackTrace();
                        }
                    }else{
                        try {
                            listener.tranSoftBankEmojiPatternToEmoji(emoji,i,i+ step);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                i += step;
            }
        }

        // True if at least one code was found, even if the replacement or the listener call threw.
        return addFullEmoji;
    }

}
