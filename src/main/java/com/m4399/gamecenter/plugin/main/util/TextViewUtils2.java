/*
 * Two TextView helpers: one replaces only the bottom padding, given in dp, on SDK 21 and above,
 * and one measures a string's drawn width in pixels.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.Build;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;

public class TextViewUtils2 {

    /**
     * 在 API LOLLIPOP(SDK >= 21) 之上的才支持 addTextPaddingBottom
     */
    public static final void addPaddingBottomBySdkVersion(TextView textView, int paddingDp) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (textView != null) {
                textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), DensityUtils.dip2px(textView.getContext(), paddingDp));
            }
        }
    }

    public static float getTextViewLength(TextView textView, String text) {
        // Uses the view's current paint and text size; padding and line breaks are not counted.
        return textView.getPaint().measureText(text);
    }
}
