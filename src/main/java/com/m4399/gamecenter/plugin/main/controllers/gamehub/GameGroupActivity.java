/*
 * Shows a web page signed in through an auto-login URL. The URL is built from stored config, the
 * current uid and token, the Wi-Fi IP and a target path. It is built when the page first loads and
 * rebuilt whenever the login observable reports a login; a logout is passed to the page's login
 * bridge instead. The target path is kept in lastMobilePath, taken from the launch URL or the page
 * currently shown, so a re-login returns to the same section.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.ViewGroup;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 我的游戏群组
 * 游戏群组
 */
public class GameGroupActivity extends BaseWebViewActivity {

    /**
     * Tail of a URL from its last "/mobile" onward, e.g. ".../a/mobile/x" gives "/mobile/x"; used
     * as the url parameter when no dir extra is given.
     */
    private String lastMobilePath;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected String getWebViewUrl() {
        return getAutoLoginUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results are observed on the main thread because the handler loads the web view.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onLoginStatusChanged(isLogin);
                    }

                    public void onLoginStatusChanged(Boolean isLogin) {
                        onLoginStateChanged(isLogin);
                    }
                }));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webView) {
        super.initJavascriptInterface(webView);
        //绑定登录按钮
        mLoginJsInterface.bindEvent("login", "");
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    /**
     * 记录当前页面的 /mobile 路径，并生成自动登录地址
     */
    private String getAutoLoginUrl() {
        String userId = UserCenterManager.getPtUid();

        String url = getIntent().getStringExtra("intent.extra.webview.url");
        if (!TextUtils.isEmpty(url) && url.contains("/mobile")) {
            lastMobilePath = url.substring(url.lastIndexOf("/mobile"));
        }

        // The current page URL, when present, overrides the launch URL's path, so a reload keeps
        // the page the user has moved to.
        if(mWebView != null){
            String mWebViewUrl = mWebView.getUrl();
            if(!TextUtils.isEmpty(mWebViewUrl)){
                int mobilePath = mWebViewUrl.lastIndexOf("/mobile");
                if(mobilePath >= 0 && mWebViewUrl.length() > mobilePath){
                    lastMobilePath = mWebViewUrl.substring(mobilePath);
                }
            }
        }

        String urlResult = "";
        //登陆成功后生成自动登陆地址
        if(UserCenterManager.isLogin()){
            urlResult = buildAutoLoginUrl(Long.valueOf(userId),UserCenterManager.getToken());
        }else{
            urlResult = buildAutoLoginUrl(0L,"");
        }
        Timber.i("url",urlResult);

        return urlResult;
    }

    private void onLoginStateChanged(boolean isLogin) {
        if (isLogin) {
            loadAutoLoginUrl();
        }else{
            mLoginJsInterface.logout();
        }
    }

    private void loadAutoLoginUrl() {
        String url = getAutoLoginUrl();
        mWebView.loadUrl(url);
    }


    private String buildAutoLoginUrl(long uid, String token) {
        StringBuilder request = new StringBuilder();

        // Parameter values are appended as they are, in the order token, client id, uid, method,
        // client IP, url.
        String autoLoginUrl = (String) Config.getValue(PrefKey.MY_GAME_GROUP_AUTO_LOGIN_URL);
        String appClientId = (String) Config.getValue(PrefKey.AUTH_CLIENT_ID);

        request.append(autoLoginUrl);
        request.append("?");
        //token
        request.append("access_token").append("=").append(token);
        request.append("&");
        request.append("client_id").append("=").append(appClientId);
        request.append("&");
        //uid
        request.append("uid").append("=").append(uid);
        request.append("&");
        //method
        request.append("method").append("=").append("exchange_cookie");
        request.append("&");

        // The client IP comes from the current Wi-Fi connection info, formatted as dotted IPv4.
        WifiManager wifiManager = (WifiManager) BaseApplication.getApplication().getApplicationContext().
                getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip = Formatter.formatIpAddress(ipAddress);
        request.append("client_ip").append("=").append(ip);
        request.append("&");
        //如果Intent带有要跳转的url，优先跳转这个url
        String referencePath = getIntent().getStringExtra("intent.extra.webview.url.dir");

        request.append("url").append("=");
        // The target is chosen in this order: the dir extra, then lastMobilePath, then plain
        // "/mobile".
        if(!TextUtils.isEmpty(referencePath)){
           request.append(referencePath);
        }else if(!TextUtils.isEmpty(lastMobilePath)){
            request.append(lastMobilePath);
        }else{
            request.append("/mobile");
        }
        return request.toString();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // The title comes from a string resource rather than from the page.
        String gameGroup = getString(R.string.game_group_activity_title);
        setTitle(gameGroup);
    }

}
