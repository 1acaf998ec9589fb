/*
 * Runs a third-party authorization login (Weibo or QQ) inside a web view. initData picks the
 * platform and toolbar title from the intent. onCreate then asks LinkUrlProvider for the
 * authorization address, saves its redirect_uri query value, and loads that address. When the web
 * view reaches a page under that redirect URI, the page is hidden, and once it finishes its body
 * HTML is handed to the JavaScript bridge registered as "local_obj". When the screen is destroyed
 * and the bridge reports success, "tag_third_login_ing" is posted on RxBus.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.link.LinkUrlProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 应用授权界面
 *
 */
public class ThirdAuthLoginActivity
    extends BaseWebViewActivity {

    /**
     * Stays SINA when the intent carries no extras, so the platform-dependent steps below still
     * have a value.
     */
    private LoginPlatform accountType = LoginPlatform.SINA;
    private ThirdAuthJsBridge jsBridge;
    /**
     * Empty until loadLinkUrl parses the provider URL; while empty, both page callbacks skip their
     * redirect handling.
     */
    private String redirectUri = "";
    /**
     * Stays null when the intent has no extras bundle.
     */
    private String loginTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除 login 和 logout 事件绑定
        if (mLoginJsInterface != null) {
            mLoginJsInterface.unbindEvent("login", "");
            mLoginJsInterface.unbindEvent("logout", "");
        }

        loadLinkUrl();
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected String getWebViewUrl() {
        // Empty, so nothing loads at start-up; the real address is loaded later by loadLinkUrl
        // once the provider answers.
        return "";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            accountType = LoginPlatform.codeOf(bundle.getString("intent.extra.user.account.type"));

            // Only SINA and TENCENT get a title; any other platform code gives an empty title.
            switch (accountType) {
                case SINA:
                    loginTitle = getString(R.string.login_by_weibo);
                    break;
                case TENCENT:
                    loginTitle = getString(R.string.login_by_qq);
                    break;
                default:
                    loginTitle = "";
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(loginTitle);
    }

    @Override
    public void handleNavigationIconClick() {
        finish();
    }

    //请求第三方授权地址，记录其中的 redirect_uri 后加载授权页面
    private void loadLinkUrl() {

        final LinkUrlProvider linkProvider = new LinkUrlProvider();
        // Other platforms leave the link type unset before loadData is called.
        switch (accountType) {
            case SINA:
                linkProvider.setLinkType("weibo");
                break;
            case TENCENT:
                linkProvider.setLinkType("qq");
                break;
        }
        linkProvider.loadData(new ILoadPageEventListener() {

            @Override
            public void onFailure(final Throwable e, final int statusCode, final String content, int errorCode,
                JSONObject jsonObject) {
                if (mWebView != null) {
                    // Stops the progress indicator started in onBefore before showing the failure
                    // tip.
                    mWebView.progressFinished();
                }

                ToastUtils.showToast(ThirdAuthLoginActivity.this, HttpResultTipUtils.getFailureTip(
                        ThirdAuthLoginActivity.this, e, statusCode, content));
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess() {
                if (mWebView != null) {
                    mWebView.progressFinished();
                    try {
                        // A missing redirect_uri yields null, which TextUtils.isEmpty treats like
                        // empty, so redirect handling stays off. A malformed URL leaves
                        // redirectUri unchanged, yet the page below is still loaded.
                        Map<String, String> map = UrlUtils.splitQuery(new URL(linkProvider.getUrl()));
                        redirectUri = map.get("redirect_uri");
                    } catch (MalformedURLException | UnsupportedEncodingException exception) {
                        exception.printStackTrace();
                    }
                    // Posting queues the load on the web view's message queue so it runs after
                    // this callback returns.
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(linkProvider.getUrl());
                        }
                    });
                }
            }

            @Override
            public void onBefore() {
                if (mWebView != null) {
                    mWebView.progressStart();
                }
            }
        });
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webViewLayout) {
        super.initJavascriptInterface(webViewLayout);
        // The bridge is told which platform code it is handling; its JavaScript name "local_obj"
        // must match the script injected in onWebViewPageFinished.
        jsBridge = new ThirdAuthJsBridge(this);
        jsBridge.setLoginFrom(accountType.getCode());
        webViewLayout.addJavascriptInterface(jsBridge, "local_obj");
    }

    @Override
    public void onWebViewPageStart(WebViewLayout view, String url, Bitmap bitmap) {
        super.onWebViewPageStart(view, url, bitmap);

        // 跳转到授权的重定向 url 时隐藏 Web 页面
        if (!TextUtils.isEmpty(redirectUri) && url.startsWith(redirectUri)) {
            // startsWith is a prefix match, so a redirect URI followed by a query string such as
            // "?code=..." still hides the page.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout view, String url) {
        super.onWebViewPageFinished(view, url);

        // 重定向页面加载完成后, 把页面内容交给 JS 接口处理
        if (!TextUtils.isEmpty(redirectUri) && url.startsWith(redirectUri)) {
            // Calls the bridge's showSource with the inner HTML of the first body element, so the
            // bridge reads the redirect response itself.
            view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('body')[0].innerHTML);");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //第三方登录成功后，发送登录成功的消息
        if (jsBridge != null) {
            // The success flag is read before the bridge's own onDestroy runs.
            if (jsBridge.isLoginSuccess()) {
                RxBus.get().post("tag_third_login_ing", "");
            }
            jsBridge.onDestroy();
        }
    }
}
