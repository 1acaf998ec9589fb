/*
 * Moves the text cursor by posting Selection.setSelection on a Handler with a 10 ms delay, so the
 * calling thread needs a Looper. The end and start helpers pass the text length or 0.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

/**
 * 文本框光标位置工具
 *
 */
public class TextSelectionUtils {

    /**
     * 设置文本框光标位置
     */
    public static void setSelectionPosition(final Editable text, final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This also skips a null text, since instanceof is false for null.
                if (text instanceof Spannable) {
                    Selection.setSelection(text, position);
                }
            }
        }, 10);
    }

    /**
     * 设置文本框光标位置在最尾部
     */
    public static void setSelectionEndPosition(TextView editText) {
        // The length is read at call time, so text added during the 10 ms delay stays after the
        // cursor.
        setSelectionPosition(editText.getEditableText(), editText.getText().length());
    }

    /**
     * 设置文本框光标位置在最头部
     */
    public static void setSelectionStartPosition(TextView editText) {
        setSelectionPosition(editText.getEditableText(), 0);
    }
}
