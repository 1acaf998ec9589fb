/*
 * Renders HTML-derived text and paints chosen substrings in one color. setColourText scans the
 * plain text from left to right, finding each requested piece after the end of the previous match,
 * so the pieces must be passed in the order they appear.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带颜色的textview,可实现传入字符串的某段的颜色指定
 */
public class ColourTextView extends TextView {
    public ColourTextView(Context context) {
        super(context);
    }

    public ColourTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColourTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColourTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setColourText(String text, @ColorRes int resId, String... colourText) {
        // Html.fromHtml strips the markup, so all offsets below index the displayed text, not the
        // raw string.
        SpannableString spannableString = new SpannableString(Html.fromHtml(text));
        String textSum = spannableString.toString();
        // linkText is the prefix already scanned and textSum is the rest; an index found in
        // textSum plus linkText's length is a position in the whole string.
        String linkText = "";
        ForegroundColorSpan foregroundColorSpan = null;
        if (colourText != null || colourText.length != 0) {
            foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), resId));
        }
        for (String aColourText : colourText) {
            int startFlag = 0;
            int endFlag = 0;
            if (textSum.indexOf(aColourText) > 0) {
                startFlag = textSum.indexOf(aColourText);
            }

            if ((startFlag + aColourText.length()) > 0) {
                endFlag = startFlag + aColourText.length();
            }

            // On a miss, startFlag stays zero, so zeroing endFlag makes the two equal and no span
            // is added.
            if (!textSum.contains(aColourText)) {
                endFlag = 0;
            }
            // Example: for "a red b blue" with "red" then "blue", the first pass spans 2 to 5; the
            // second finds "blue" at 3 in " b blue" and adds the 5-character prefix, giving 8 to
            // 12.
            startFlag = startFlag + linkText.length();
            endFlag = endFlag + linkText.length();

            if (startFlag != endFlag && endFlag <= spannableString.length()) {
                // A new span is needed for each match, because setting the same span object again
                // would move it rather than add a second one.
                spannableString.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), startFlag, endFlag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (endFlag <= spannableString.length()) {
                linkText = spannableString.toString().substring(0, endFlag);
                textSum = spannableString.toString().substring(endFlag);
            }
        }
        setText(spannableString);
    }
}
