/*
 * Static helpers that set text on TextViews. They cover HTML text with line breaks, plain or
 * resource text that hides the view when empty, and a whole string with a color or size span over
 * one range. Other helpers set one compound drawable, limit input length and copy text to the
 * clipboard. All the text-setting helpers do nothing for a null view.
 */
package com.m4399.dialog.helper;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

    public static void setViewHtmlText(TextView textView, CharSequence text) {
        if(textView != null) {
            if(!TextUtils.isEmpty(text)) {
                // Newlines become <br/> before Html.fromHtml, since HTML parsing treats them as
                // spaces, so "a\nb" shows on two lines. Empty or null text clears the view but
                // leaves it visible.
                textView.setText(Html.fromHtml(text.toString().replace("\n", "<br/>")));
            } else {
                textView.setText("");
            }
        }
    }

    public static void setViewText(Context context, TextView view, CharSequence text) {
        if(view != null) {
            // Null or empty text hides the view rather than clearing it, and non-empty text makes
            // it visible again.
            if(TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置TextView内容(资源id)
     * @param view
     * @param resId 欲设置的内容id
     */
    public static void setViewText(TextView view, int resId){
        if(view != null){
            // Resource id 0 means no text, so the view is hidden.
            if(resId == 0){
                view.setVisibility(View.GONE);
            }else{
                view.setText(resId);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置TextView颜色
     * @param view
     * @param s 原字符串
     * @param btnTextColor 字体颜色
     * @param start 开始位置
     * @param end 结束位置
     */
    public static void setTextViewColor(TextView view, String s, int btnTextColor, int start, int end) {
        // Nothing happens when the color is 0, and btnTextColor is a color value, not a resource
        // id. The span covers [start, end), so "Total 12" with 6 and 8 colors just "12".
        if (view != null && !s.equals("") && btnTextColor != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(btnTextColor);
            builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(builder);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextViewSize(TextView view, String s, int textSize, int start, int end) {
        if (view != null && !s.equals("") && textSize != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(s);
            // true makes textSize a dip value rather than pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(builder);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setDrawableLeft(TextView tv, int drawableId) {
        // Passing 0 for the other sides clears any drawable already there.
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    public static void setDrawableTop(TextView tv, int drawableId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0,drawableId, 0, 0);
    }

    public static void setDrawableRight(TextView tv, int drawableId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    public void setEditMaxNum(TextView text, int num) {
        text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(num) });
    }

    /**
     * Uses the text-only android.text.ClipboardManager, which takes a plain string.
     */
    public static void copyTextToSystem(Context context, String str) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(str);
    }
}
