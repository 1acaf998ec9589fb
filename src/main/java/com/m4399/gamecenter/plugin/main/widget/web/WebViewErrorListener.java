/*
 * Single callback reporting a page load error for a WebViewLayout, with its error code,
 * description and failing URL.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

public interface WebViewErrorListener {
    public void onReceivedError(WebViewLayout webViewLayout, int errorCode,String description, String failingUrl);
}
