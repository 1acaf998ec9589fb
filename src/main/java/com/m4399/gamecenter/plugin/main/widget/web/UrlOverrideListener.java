/*
 * Single callback given a WebViewLayout and a URL, returning a boolean decision about overriding
 * that URL's loading.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

public interface UrlOverrideListener {

    public boolean shouldOverrideUrlLoading(WebViewLayout webViewLayout, String url);
    
}
