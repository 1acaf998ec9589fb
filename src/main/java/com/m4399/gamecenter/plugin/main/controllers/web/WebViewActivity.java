/*
 * Web page screen with pull-to-refresh. Intent extras supply the URL, the title and a
 * client-refresh flag. A scroll listener on the web view enables the refresh gesture only while
 * the page sits at its top. A refresh reloads the current URL, and the spinner stops when the page
 * finishes loading.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.web.ScrollWebView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.widget.MySwipeRefreshLayout;
import com.m4399.support.widget.PtrSwipeRefreshLayout;

public class WebViewActivity extends BaseWebViewActivity implements MySwipeRefreshLayout.OnRefreshListener {
    private PtrSwipeRefreshLayout refreshLayout;

    private boolean clientRefresh;// 当前网页是否需要客户端刷新
    /**
     * Starts true, so the first move away from the top disables refresh.
     */
    private boolean pageTop = true;// 网页是否滚动在顶部
    private String webTitle;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_pull_to_refresh_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        refreshLayout = (PtrSwipeRefreshLayout) findViewById(R.id.web_layout_parent);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        setupPullToRefresh();
    }

    private void setupPullToRefresh() {
        if (!clientRefresh) {
            refreshLayout.setEnabled(false);
        }
        refreshLayout.setEnabled(true);
        // 根据网页滚动位置控制下拉刷新是否可用
        mWebView.getWebView().setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                // Disabling only when leaving the top avoids calling setEnabled on every scroll
                // event.
                if (pageTop) {
                    refreshLayout.setEnabled(false);
                }
                pageTop = false;
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                pageTop = true;
                // Example: scrolling down makes onScrollChanged set pageTop false and disable
                // refresh, and returning to the top makes onPageTop enable it again.
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (pageTop) {
                    refreshLayout.setEnabled(false);
                }
                pageTop = false;
            }
        });
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        // The web page's own title is used only when no title extra was passed.
        return TextUtils.isEmpty(webTitle);
    }

    @Override
    protected String getWebViewUrl() {
        String url = getIntent().getStringExtra("intent.extra.webview.url");
        // A screen opened from a web link takes the url from the link's parameters, replacing the
        // extra.
        if (IntentHelper.isStartByWeb(getIntent())) {
            url = (String) IntentHelper.getUriParams(getIntent()).get("url");
        }
        return url;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        webTitle = getIntent().getStringExtra("intent.extra.webview.title");
        clientRefresh = getIntent().getBooleanExtra("intent.extra.webview.client.refresh", false);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        SkinManager.getInstance().addSkinViewByActivity(this, refreshLayout);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(webTitle);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewLayout webViewLayout, String url) {
        // Returning false lets the web view load every URL itself.
        return false;
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url) {
        super.onWebViewPageFinished(webViewLayout, url);
        // Ends the spinner started by a pull; it runs on every finished load, whether it was a
        // refresh or not.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Reloads the page currently shown, which after navigation may differ from the starting
        // URL.
        loadUrl(mWebView.getUrl());
    }
}
