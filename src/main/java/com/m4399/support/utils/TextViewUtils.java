/*
 * Sets text on a TextView and hides it when there is nothing to show, styles a character range
 * with a colour or size span, sets one compound drawable, limits input length and copies text to
 * the clipboard. Each helper acts only on the view or context it is given and keeps no state.
 */
package com.m4399.support.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * TextView常用工具类
 */
public class TextViewUtils {

    /**
     * 设置View Html文本
     */
    public static void setViewHtmlText(TextView tv, CharSequence text) {
        if (tv == null) return;
        if (!TextUtils.isEmpty(text)) {
            // HTML treats plain newlines as spaces, so each "\n" becomes "<br/>" before parsing;
            // "a\nb" shows as two lines.
            tv.setText(Html.fromHtml(text.toString().replace("\n", "<br/>")));
        } else {
            tv.setText("");
        }
    }

    /**
     * 设置TextView文本，文本为空时隐藏
     */
    public static void setViewText(Context context, TextView tv, CharSequence text) {
        if (tv == null) return;
        // Null and "" both hide the view, and the old text stays in it while hidden.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置TextView文本，资源id为0时隐藏
     */
    public static void setViewText(TextView tv, int textId) {
        if (tv == null) return;
        // 0 is never a valid resource id, so it marks "no text".
        if (textId == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(textId);
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变文本中指定区间的颜色
     * @param tv
     * @param s   读取要设置的文本
     * @param color   设置颜色
     * @param start  设置的文本开始位置
     * @param end    设置的文本结束位置
     */
    public static void setTextViewColor(TextView tv, String s, int color, int start, int end) {
        // s must not be null since equals is called on it, and color 0 counts as no colour and
        // leaves the view untouched. start and end must satisfy 0 <= start <= end <= s.length() or
        // setSpan throws; for "Price 99", start 6 and end 8 colour "99".
        if (tv == null || s.equals("") || color == 0)
            return;
        SpannableStringBuilder stylePost = new SpannableStringBuilder(s);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
        stylePost.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(stylePost);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 改变文本中指定区间的大小
     * @param tv
     * @param s     读取要设置的文本
     * @param size  文字大小(dip)
     * @param start 设置的文本开始位置
     * @param end   设置的文本结束位置
     */
    public static void setTextViewSize(TextView tv, String s, int size, int start, int end) {
        if (tv == null || s.equals("") || size == 0)
            return;
        SpannableStringBuilder stylePost = new SpannableStringBuilder(s);
        // true means size is read as dip and scaled by screen density.
        AbsoluteSizeSpan redSpan = new AbsoluteSizeSpan(size, true);
        stylePost.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(stylePost);
        tv.setVisibility(View.VISIBLE);
    }


    /**
     * 设置左边图标
     */
    public static void setDrawableLeft(TextView view, int resID) {
        // Passing 0 for the other sides removes any drawable already set there.
        view.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
    }

    /**
     * 设置上边图标
     */
    public static void setDrawableTop(TextView view, int resID) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, resID, 0, 0);
    }

    /**
     * 设置右边图标
     */
    public static void setDrawableRight(TextView view, int resID) {
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, resID, 0);
    }

    /**
     * 设置输入框最大字数
     *
     * @param et
     * @param num
     */
    public void setEditMaxNum(TextView et, int num) {
        // Replaces every existing input filter with this single length limit.
        et.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(num)
        });
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyTextToSystem(Context context, String txt) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(txt);
    }

}
