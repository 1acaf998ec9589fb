/*
 * Writes error logs under the tag "Skin", gated by a static switch.
 */
package com.m4399.support.skin.utils;

import android.util.Log;

/**
 * Log 打印
 *
 */
public class L {
    private static boolean enabled = true;

    public static void e(String msg) {
        if (enabled) {
            Log.e("Skin", msg);
        }
    }
}
