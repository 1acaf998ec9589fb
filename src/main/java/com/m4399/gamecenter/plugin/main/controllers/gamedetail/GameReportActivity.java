/*
 * Shows a game report page in a WebView. initData takes the page URL and game id from the intent,
 * and getWebViewUrl hands the URL to the base web activity. initJavascriptInterface exposes a
 * GameReportJsInterface carrying the game id to the page under the name android. The bridge is
 * released in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.GameReportJsInterface;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import timber.log.Timber;

public class GameReportActivity extends BaseWebViewActivity {

    private String url;
    private int gameId;

    private GameReportJsInterface jsBridge;

    @Override
    protected String getWebViewUrl() {
        // An empty URL is only logged; it is still returned to the base class.
        if (TextUtils.isEmpty(url)) {
            Timber.e("url should not be empty");
        }
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the page's input
        // fields stay visible; it is set before super.onCreate so it is in place before the base
        // builds the view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        this.url = getIntent().getStringExtra("intent.extra.webview.url");
        this.gameId = intent.getIntExtra("intent.extra.game.id", 0);
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout contentView) {
        super.initJavascriptInterface(contentView);
        jsBridge = new GameReportJsInterface(contentView, this);
        // The game id is copied into the bridge now, so initData must have run first for the real
        // id to reach the page.
        jsBridge.setGameId(gameId);
        contentView.addJavascriptInterface(jsBridge, "android");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initJavascriptInterface never ran.
        if (jsBridge != null) {
            jsBridge.onDestroy();
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.game_report);
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }
}
