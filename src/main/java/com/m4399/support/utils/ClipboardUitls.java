/*
 * Puts text on the system clipboard and, when the message resource id is above zero, shows that
 * message as a toast; the two-argument form uses the copy-success string.
 */
package com.m4399.support.utils;

import android.content.Context;
import android.text.ClipboardManager;

import com.m4399.support.R;

public class ClipboardUitls {

    public static void copyToClipboard(Context context, String text) {
        copyToClipboard(context, text, R.string.copy_success);
    }

    public static void copyToClipboard(Context context, String text, int msgId) {
        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.setText(text);
        // An id of 0 or less copies without any toast.
        if (msgId > 0) {
            ToastUtils.showToast(context, context.getString(msgId));
        }
    }
}
