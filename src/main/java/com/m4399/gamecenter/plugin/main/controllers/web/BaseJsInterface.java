/*
 * Base for objects exposed to page scripts inside a WebViewLayout. It holds the view, the context
 * and a map from event type to a script function name, and it calls page functions by loading a
 * "javascript:" URL. Page scripts register callback names through bindEvent. Native code later
 * looks those names up in mFuncMaps and passes them to invoke. After onDestroy clears the view,
 * invoke does nothing.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

public abstract class BaseJsInterface {
    /**
     * Maps event type to script function name; a second bindEvent for the same type replaces the
     * earlier name.
     */
    protected ArrayMap<String, String> mFuncMaps;
    protected WebViewLayout mWebView;
    protected Context mContext;

    public BaseJsInterface(WebViewLayout webView, Context context) {
        mFuncMaps = new ArrayMap<>();
        mWebView = webView;
        mContext = context;
    }

    public void onDestroy() {
        mWebView = null;
    }

    public void invoke(String funcName) {
        if (!TextUtils.isEmpty(funcName) && mWebView != null) {
            String requestStr = "javascript:" + funcName + "()";
            mWebView.loadUrl(requestStr);
        }
    }

    public void invoke(String funcName, Object params) {
        if (!TextUtils.isEmpty(funcName) && mWebView != null) {
            // params is joined in by string concatenation, so {"a":1} gives javascript:f({"a":1}),
            // a null params becomes the literal null, and an empty string gives f().
            String requestStr = "javascript:" + funcName + "(" + params + ")";
            mWebView.loadUrl(requestStr);
        }
    }

    @JavascriptInterface
    public void bindEvent(String type, String event) {
        mFuncMaps.put(type, event);
    }

    @JavascriptInterface
    public void unbindEvent(String type, String event) {
        mFuncMaps.remove(type);
    }

    @JavascriptInterface
    public String exceFunc(String funcName, String params) {
        return "";
    }

}
