/*
 * Web screen for a game group site that swaps the app's login for a web session. The first time
 * the page navigates to a game group URL, the navigation is replaced by a cookie-exchange URL
 * built from the user's uid and token, the configured client id, the Wi-Fi IP and a target path. A
 * flag stops the swap from repeating, and the flag is reset when a logout URL is seen. A
 * successful change in login status reloads the current game group page through a fresh exchange
 * URL.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

/**
 * @ClassName: GameZoneWebActivity
 * @PackageName: com.m4399.gamecenter.plugin.main.controllers.web
 * @Description: 我的游戏组-游戏专区（网页）
 */
public class GameZoneWebActivity extends BaseWebViewActivity {
    /**
     * Read from the intent in initData and returned as the starting URL.
     */
    private String webUrl = "";
    private boolean hasAutoLoggedIn;//是否已经有自动登录了

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        webUrl = intent.getStringExtra("intent.extra.webview.url");

    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected String getWebViewUrl() {
        return webUrl;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("游戏专区-电脑小游戏");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewLayout webView, String url) {
        // Once the flag is set, later game group URLs load normally; returning true tells the
        // WebView this navigation has already been handled.
        if (url != null && url.contains("gamegroup.example") && !hasAutoLoggedIn) {
            //以免陷入死循环
            url = buildAutoLoginUrl(url);
            try {
                webView.loadUrl(url);
            } catch (Exception e) {
                e.printStackTrace();
                // If loading throws, the WebView goes on with the original URL and the flag stays
                // false, so the next game group navigation tries again.
                return false;
            }
            hasAutoLoggedIn = true;
            return true;
        }

        // 监听到登出的URL，重置自动登录标记
        if (url != null && url.contains("http://login.example/logout.do")) {
            // Clearing the flag lets the next game group URL go through the exchange again, this
            // time with the new session.
            hasAutoLoggedIn = false;
        }
        return false;
    }

    /**
     * 拼接自动登录的地址
     *
     * @param url 原地址
     * @return 自动登录地址
     */
    private String buildAutoLoginUrl(String url) {

        String dir = "";
        // Example: ".../forums/5" gives dir "forums/5". If a URL contains both markers, the
        // "mobile" suffix wins because it is checked second.
        if (url != null && url.contains("forums")) {//截取板块路径
            dir = url.substring(url.lastIndexOf("forums"));
        }
        if (url != null && url.contains("mobile")){
            dir = url.substring(url.lastIndexOf("mobile"));
        }
        if (UserCenterManager.isLogin()) {
            //已经登录了
            String uid = UserCenterManager.getPtUid();
            String token = UserCenterManager.getToken();
            // Long.parseLong needs a decimal uid string and throws NumberFormatException
            // otherwise.
            return buildExchangeCookieUrl(Long.parseLong(uid), token, dir);
        } else {
            //未登录时使用空的token
            return buildExchangeCookieUrl(0, "", dir);
        }
    }


    /**
     * 构建cookie请求地址
     */
    private String buildExchangeCookieUrl(long uid, String accessToken, String dir) {
        StringBuilder builder = new StringBuilder();
            String authGetCookieUrl = (String) Config.getValue(PrefKey.MY_GAME_GROUP_AUTO_LOGIN_URL);
            String client_id = (String) Config.getValue(PrefKey.AUTH_CLIENT_ID);
            builder.append(authGetCookieUrl);
            builder.append("?");
            builder.append("access_token=");
            builder.append(accessToken);
            builder.append("&");
            builder.append("client_id=");
            builder.append(client_id);
            builder.append("&");
            builder.append("uid=");
            builder.append(uid);
            builder.append("&");
            builder.append("method=exchange_cookie");
            builder.append("&");
            builder.append("client_ip=");

            // client_ip is the Wi-Fi connection's address, formatted as dotted decimal.
            WifiManager wifiManager = (WifiManager) BaseApplication.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            String ip = Formatter.formatIpAddress(ipAddress);
            builder.append(ip);
            builder.append("&");
            builder.append("url=");
            // A path given in the intent extra takes priority; otherwise the dir taken from the
            // URL is used, with a leading slash.
            String path = getIntent().getStringExtra("intent.extra.webview.url.dir");
            if (!TextUtils.isEmpty(path)) {
                builder.append(path);
            } else {
                builder.append("/").append(dir);
            }

        return builder.toString();
    }

    @Override
    protected void onUserStatusChanged(Boolean isSuccess) {
        super.onUserStatusChanged(isSuccess);
        // This runs whether or not the flag is set, so a new login is always applied to a game
        // group page that is already open.
        if (isSuccess && mWebView != null) {
            String url = mWebView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("gamegroup.example")) {
                //重新构建自动登录的地址
                url = buildAutoLoginUrl(url);
                mWebView.loadUrl(url);
            }

        }
    }
}
