/*
 * Extends the login bridge with a getter that hands the page the cookie string stored through
 * setUserCenterCookies; the string is empty until it is set.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.webkit.JavascriptInterface;

import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseActivity;

public class UserCenterJsInterface extends LoginJsInterface {
    private String userCenterCookies = "";

    public UserCenterJsInterface(WebViewLayout webView, BaseActivity context) {
        super(webView, context);
    }

    public void setUserCenterCookies(String webCookies) {
        userCenterCookies = webCookies;
    }

    @JavascriptInterface
    public String onLoadCookieForUC() {
        return userCenterCookies;
    }
}
