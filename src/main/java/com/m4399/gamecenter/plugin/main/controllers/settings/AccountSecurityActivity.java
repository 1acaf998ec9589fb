/*
 * Shows the account security page in a web view whose address comes from the server rather than
 * from getWebViewUrl. onCreate starts BindPhoneProvider, and once it succeeds the page is loaded
 * and CheckBindPhoneProvider asks whether a phone is bound. A bound phone marks the "bind_phone"
 * task through TaskManager. The web client limits which URLs are followed and marks the same task
 * when a bind page finishes loading. Both listeners return early once the activity or web view is
 * gone.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.provider.setting.BindPhoneProvider;
import com.m4399.gamecenter.plugin.main.provider.setting.CheckBindPhoneProvider;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;

import org.json.JSONObject;

/**
 * 账号安全
 *
 */
public class AccountSecurityActivity extends BaseWebViewActivity{

    private BindPhoneProvider urlModel;
    private CheckBindPhoneProvider bindPhoneModel;

    /**
     * Empty because the real URL arrives later from the provider, in securityListener.
     */
    @Override
    protected String getWebViewUrl() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        urlModel = new BindPhoneProvider();
        bindPhoneModel = new CheckBindPhoneProvider();
        mWebView.setWebViewClient(new SecurityWebViewClient());
        urlModel.loadData(securityListener);

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.account_security_setting);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    /**
     * isDestroyed exists only from API 17, so older devices fall back to isFinishing alone. A null
     * mWebView also counts as destroyed, since both listeners use it.
     */
    private boolean isActivityDestroyed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (AccountSecurityActivity.this.isDestroyed() || AccountSecurityActivity.this.isFinishing() || mWebView == null) {
                return true;
            }
        } else {
            if (AccountSecurityActivity.this.isFinishing() || mWebView == null) {
                return true;
            }
        }
        return false;
    }


    private ILoadPageEventListener bindPhoneListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            if(isActivityDestroyed()) return;
            if (bindPhoneModel.isBind()) {
                TaskManager.getInstance().checkTask("bind_phone");
            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int totalElements, JSONObject responseBody) {
        }
    };

    private ILoadPageEventListener securityListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            if(isActivityDestroyed()) return;
            // The bind check starts only after the page URL has arrived, so the two requests run
            // one after the other; its result is read in bindPhoneListener.
            mWebView.loadUrl(urlModel.getUrl());
            bindPhoneModel.loadData(bindPhoneListener);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int totalElements, JSONObject responseBody) {
        }
    };


    /**
     * Static, so it holds no reference to the activity. A URL containing "result=success" or
     * "continues.do" is loaded into the view explicitly. Any other URL returns true, so the web
     * view does not follow it.
     */
    private static class SecurityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("result=success")) {
                view.loadUrl(url);
                return false;
            }else if (url.contains("continues.do")) {
                view.loadUrl(url);
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Matches any finished URL containing "bindPhone.do", so the task check runs each time
            // such a page finishes loading.
            if (url.contains("bindPhone.do")) {
                TaskManager.getInstance().checkTask("bind_phone");
            }
            super.onPageFinished(view, url);
        }
    }



}
