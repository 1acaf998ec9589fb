/*
 * Web page for video playback that loads the URL from the intent extra, hides the toolbar and
 * keeps every navigation inside the same web view.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.os.Bundle;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

public class WebVideoPlayActivity extends BaseWebViewActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Set before super.initView, so the base class already sees the value during its setup.
        supportExternalWebPage = false;
        super.initView(savedInstanceState);
    }

    @Override
    protected String getWebViewUrl() {
        return getIntent().getStringExtra("intent.extra.webview.url");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolBar().setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewLayout webView, String url) {
        // Loading the URL here and returning true keeps each link inside this web view.
        webView.loadUrl(url);
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }
}
