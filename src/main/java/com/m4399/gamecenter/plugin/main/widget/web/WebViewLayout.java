/*
 * Hosts a ScrollWebView with a 3dp progress bar drawn over its top edge, and routes loading,
 * navigation and page-event callbacks through one place. initViews builds both children and
 * applies the WebView settings. Most wrapper methods check for a missing WebView, because the
 * constructor that takes attributes skips that setup in layout edit mode. URL loads run on the
 * main thread, and each sends the headers from the app's HTTP agent plus any extra ones. Link
 * clicks go through the inner PageClient only after addWebViewClient() installs it. The
 * progressStart, setProgress and progressFinished methods drive the bar.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseActivity;

import java.lang.reflect.Method;
import java.util.Map;

import timber.log.Timber;

/**
 * 用于承载WebView的FrameLayout。
 */
public class WebViewLayout extends FrameLayout {

    private ScrollWebView webView;
    private PageStateListener pageListener;
    private UrlOverrideListener clientListener;
    private WebViewErrorListener errorListener;
    /**
     * When true, PageClient sends every link that is not the app's own scheme to an external
     * viewer instead of loading it here.
     */
    private boolean jumpOutside = false;
    private WebProgressBar progressBar;
    /**
     * The WebView's default agent string with the HTTP agent's own string appended, built in
     * initSettings.
     */
    private String userAgent;

    public WebViewLayout(Context context) {
        super(context);
        initViews();
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initViews();
        }
    }

    /**
     * 设置网页加载错误时的监听器
     *
     * @param l 监听器
     */
    public void setOnReceivedErrorListener(WebViewErrorListener l) {
        this.errorListener = l;
    }

    /**
     * 是否在外部打开链接
     *
     * @param jumpOutside 决定
     */
    public void setJumpOutside(boolean jumpOutside) {
        this.jumpOutside = jumpOutside;
    }

    public void loadUrl(final String url, final Map<String, String> extraHeaders) {
        // Empty or null URLs are ignored. On the main thread the load runs at once, and any
        // exception is printed rather than thrown. On any other thread it is posted to this view,
        // and the posted task calls back into loadUrl on the main thread.
        if (TextUtils.isEmpty(url)) return;
        if (Looper.getMainLooper()==Looper.myLooper()){
            try {
                loadUrlInternal(url,extraHeaders);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            postLoadUrl(url,extraHeaders);
        }

    }

    private void postLoadUrl(final String url, final Map<String, String> extraHeaders) {
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(url,extraHeaders);
            }
        });
    }

    private void loadUrlInternal(String url, Map<String, String> extraHeaders) {
        // Extra headers are put into the map returned by the HTTP agent, so an extra header with
        // the same name overrides the default value.
        Map<String, String> header = BaseApplication.getApplication().getHttpAgent().getHttpRequestHeader();
        if (extraHeaders != null && extraHeaders.size() != 0) {
            header.putAll(extraHeaders);
        }
        webView.loadUrl(url, header);
    }

    public void loadUrl(final String url) {
        loadUrl(url, null);
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public WebBackForwardList copyBackForwardList() {
        return webView != null ? webView.copyBackForwardList() : null;
    }

    public String getUrl() {
        // Returns an empty string, not null, when no WebView exists; getTitle does the same.
        return webView != null ? webView.getUrl() : "";
    }

    public String getTitle() {
        return webView != null ? webView.getTitle() : "";
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        try {
            if (webView != null) {
                webView.loadData(data, mimeType, encoding);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        if (webView != null) {
            webView.setWebChromeClient(webChromeClient);
        }
    }

    public void clearCache() {
        if (webView != null) {
            // The argument true also removes cached files on disk, and the back-forward history is
            // cleared along with the cache.
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public void goBackOrForward(int steps) {
        if (webView != null) {
            webView.goBackOrForward(steps);
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object obj, String interfaceName) {
        if (webView != null) {
            webView.addJavascriptInterface(obj, interfaceName);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType,
                                    String encoding, String historyUrl) {
        try {
            if (webView != null) {
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        if (webView != null) {
            // The listener is dropped and both children are detached, so page events no longer
            // reach the caller.
            webView.destroy();
        }
        pageListener = null;
        removeAllViews();
    }

    public ScrollWebView getWebView() {
        return webView;
    }

    /**
     * 设置进度条部件的显示或隐藏
     *
     * @param visibility 可见性
     */
    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public WebProgressBar getProgessBar() {
        return progressBar;
    }

    /**
     * 设置链接跳转拦截监听
     *
     * @param l 监听器
     */
    public void setOnWebViewClientListener(UrlOverrideListener l) {
        clientListener = l;
    }

    /**
     * Until this is called, the WebView has no PageClient, so the schemes and listeners below have
     * no effect. A later setWebViewClient call replaces it.
     */
    public void addWebViewClient() {
        if (webView != null) {
            webView.setWebViewClient(new PageClient());
        }
    }

    /**
     * 设置网页状态监听
     *
     * @param l 监听器
     */
    public void setWebViewPageListener(PageStateListener l) {
        pageListener = l;
    }

    public void setDownloadListener(DownloadListener listener) {
        if (webView != null) {
            webView.setDownloadListener(listener);
        }
    }

    private void initViews() {
        // The bar's constructor already starts an animation toward 800, and progressStart resets
        // it before real use.
        progressBar = new WebProgressBar(getContext());

        disableAccessibilityState();
        webView = new ScrollWebView(getContext());
        // Hidden until progressStart, with a fixed height of 3dp across the full width.
        progressBar.setVisibility(GONE);
        progressBar.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 3.0f)));
        addView(progressBar);
        webView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // Index 0 places the WebView below the progress bar in the frame's drawing order, so the
        // bar stays on top.
        addView(webView, 0);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        try {
            WebSettings settings = webView.getSettings();
            if (settings != null){
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setDefaultTextEncodingName("utf-8");
                settings.setNeedInitialFocus(false);
                settings.setSaveFormData(true);
                // Pages are always fetched from the network rather than from the WebView cache.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setAllowFileAccess(true);
                settings.setSupportMultipleWindows(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and later, the WebView loads some insecure content inside secure
                    // pages in compatibility mode.
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                String userAgentAuto = BaseApplication.getApplication().getHttpAgent().getHttpRequestAgent();
                // The app's agent string is appended after the WebView default, separated by a
                // space, so servers can tell these requests apart.
                userAgent = settings.getUserAgentString() + " " + userAgentAuto;
                settings.setUserAgentString(userAgent);

                // Remote debugging of page contents is turned on only in debug builds, and only
                // where API 19 or later supports it.
                if (BaseApplication.getApplication().getStartupConfig().isDebug()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WebView.setWebContentsDebuggingEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 仅在 API 17 上通过反射关闭无障碍状态
    private void disableAccessibilityState() {
        // Every other API level returns here without doing anything.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am.isEnabled()) {
                // Calls the manager's hidden setState(int) by reflection, with 0 as the new state.
                // Any Error or Exception is ignored, leaving the state as it was.
                Method method = am.getClass().getDeclaredMethod("setState", int.class);
                method.setAccessible(true);
                method.invoke(am, 0);
            }
        } catch (Error ex) {
        } catch (Exception ex) {
        }
    }

    public final void setAcceptThirdPartyCookies() {
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, cookies from other domains are accepted for this WebView.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    public void progressStart() {
        // The reset drops the bar's current animation, so the request for 800 is not blocked. It
        // animates from 0 to 80% over 960 ms.
        progressBar.reset();
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgress(800);
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    public void progressFinished() {
        // Acts only while the bar is shown: it requests the full 1000, then hides the bar.
        if (progressBar.getVisibility() == VISIBLE) {
            progressBar.setProgress(1000);
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Checks each link in a fixed order: the app's own scheme, then the jumpOutside setting, then
     * phone, mail and the listed app schemes, then the caller's listener. Any link left over is
     * loaded in this WebView. Returning true tells the WebView not to load the link itself.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView url, String s) {
            boolean result = false;
            if (TextUtils.isEmpty(s)) {
                return false;
            }

            if (s.startsWith("m4399://")) {
                // App-scheme links are consumed even when the context is not a BaseActivity, in
                // which case nothing opens.
                if (getContext() instanceof BaseActivity) {
                    handleAppScheme(s);
                }
                result = true;
            } else if (jumpOutside) {
                openExternalIntent(s);
                result = true;
            } else if (s.startsWith("tel:")) {
                // Opens the dialer with the number filled in. A missing dialer app is only logged.
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
                try {
                    getContext().startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                }
                result = true;
            } else if (s.startsWith("mailto:")) {
                if (getContext() != null) {
                    sendMail(s);
                    // Reloads the current page after handing the address to a mail app.
                    url.reload();
                }
                result = true;
            } else if (s.startsWith("weixin://") || s.startsWith("mqqapi://")
                    || s.startsWith("youpai4399://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Timber.e(e);
                }
                result = true;
            } else if (clientListener != null) {
                // The caller's listener decides whether the WebView should skip its own load of
                // this link.
                result = clientListener.shouldOverrideUrlLoading(WebViewLayout.this, s);
            } else {
                // With no listener, the link is loaded here explicitly, load errors are logged,
                // and false is returned.
                loadUrlSafely(url, s);
            }

            return result;
        }

        private void loadUrlSafely(WebView url, String s) {
            try {
                url.loadUrl(s);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        private void sendMail(String s) {
            MailTo mailTo = MailTo.parse(s);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            // The message/rfc822 type limits the chooser to apps that handle mail. The to, body,
            // subject and cc fields come from the parsed mailto link.
            i.setType("message/rfc822");
            try {
                getContext().startActivity(i);
            } catch (ActivityNotFoundException e) {
                Timber.e(e);
            }
        }

        private void openExternalIntent(String s) {
            Uri uri = Uri.parse(s);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                Timber.e(e);
            }
        }

        private void handleAppScheme(String s) {
            // Links naming a news detail go to the info-detail route. All other app-scheme links
            // are sent as a view intent carrying the activity's page trace.
            if (s.contains("newsDetail")) {
                openNewsDetail(s);
            } else {
                BaseActivity activity = (BaseActivity) getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                intent.putExtra("intent.extra.activity.trace", activity.getPageTracer().getFullTrace());
                // The new-task flag lets the intent start even from a context outside the normal
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }

        private void openNewsDetail(String s) {
            Bundle bundle = new Bundle();
            ArrayMap<String, String> params = UrlUtils.parseParams(s);
            int newsId = 0;
            int gameId = 0;
            // The id parameter is tried first, and newsId is used only if id is missing or does
            // not parse. For example, id "x7" with newsId "12" gives news 12. With neither
            // present, both ids stay 0.
            if (params.containsKey("id")) {
                newsId = parseIntOrZero(params.get("id"));
            }
            if (newsId == 0 && params.containsKey("newsId")) {
                newsId = parseIntOrZero(params.get("newsId"));
            }
            if (params.containsKey("gameId")) {
                gameId = parseIntOrZero(params.get("gameId"));
            }
            bundle.putInt("intent.extra.information.news.id", newsId);
            bundle.putInt("intent.extra.game.id", gameId);
            RouteManager.getInstance().openInfoDetail(getContext(), bundle);
        }

        private int parseIntOrZero(String value) {
            try {
                // Any value that fails to parse, including a missing one, is logged and treated as
                // 0.
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                Timber.e(e);
                return 0;
            }
        }

        @Override
        public void onReceivedError(WebView view, int i, String s, String s1) {
            if (errorListener != null) {
                errorListener.onReceivedError(WebViewLayout.this, i, s, s1);
            }
            // After telling the listener, the failed page is replaced with an empty HTML document,
            // so the default error page is not shown.
            view.loadData("", "text/html", "UTF-8");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL certificate error cancels the load, and there is no prompt or way to
            // continue.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Timber.d("onPageStarted==url=" + url);
            if (pageListener != null) {
                // Start and finish events are passed to the page listener only while one is set;
                // onDestroy clears it.
                pageListener.onWebViewPageStart(WebViewLayout.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Timber.d("onPageFinished==url=" + url);
            super.onPageFinished(view, url);
            if (pageListener != null) {
                pageListener.onWebViewPageFinished(WebViewLayout.this, url);
            }
        }
    }

}
