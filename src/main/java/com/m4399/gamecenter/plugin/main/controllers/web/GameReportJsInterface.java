/*
 * Gives the report page the game id that native code stored through setGameId, as a decimal
 * string; the id is 0 until it is set.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

public class GameReportJsInterface extends AndroidJsInterface {
    private int gameId;

    public GameReportJsInterface(WebViewLayout webView, Activity context) {
        super(webView, context);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @JavascriptInterface
    public String getReportGameId() {
        // Concatenating with "" yields the decimal form, so 1024 becomes "1024".
        return "" + gameId;
    }
}
