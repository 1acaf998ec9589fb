/*
 * Callbacks telling a listener when a page in a WebViewLayout starts loading, with its URL and
 * favicon, and when it finishes.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.graphics.Bitmap;

public interface PageStateListener {
    public void onWebViewPageStart(WebViewLayout webViewLayout, String url, Bitmap favicon);

    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url);
}
