/*
 * Runs a QQ share through the mobile share web page loaded in the base WebView. The intent extras
 * targetUrl, imageUrl, title and summary go into that page's query string. A custom WebViewClient
 * checks each navigation against known result URLs, finishes the activity, and reports cancel,
 * success or error to the QQ share behaviour taken from ShareManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.share.QQShareBehavior;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;

public class QQShareActivity extends BaseWebViewActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("QQ分享");

    }

    @Override
    protected String getWebViewUrl() {
        // Each extra is read as one string. title, summary, targeturl and imageUrl are
        // percent-encoded with Uri.encode, while the device and OS fields are appended as they
        // are.
        String targeturl = getIntent().getStringExtra("targetUrl");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        String title = getIntent().getStringExtra("title");
        String summary = getIntent().getStringExtra("summary");

        // The Android release, device name and SDK level are sent as status fields describing the
        // client.
        String url = "http://openmobile.qq.com/api/check?page=shareindex.html" +
                "&style=9&action=shareToQQ" +
                "&sdkv=2.2.1&sdkp=a&appId=YOUR_QQ_APP_ID" +
                "&status_os=" + Build.VERSION.RELEASE +
                "&status_machine=" + Config.getValue(SysConfigKey.DEVICE_NAME) +
                "&status_version=" + Build.VERSION.SDK_INT +
                "&site=示例应用&title=" + Uri.encode(title) +
                "&summary=" + Uri.encode(summary) +
                "&targeturl=" + Uri.encode(targeturl) +
                "&imageUrl=" + Uri.encode(imageUrl) +
                "&type=" + 1;
        return url;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWebView.setWebViewClient(new QQShareWebViewClient());
    }

    private class QQShareWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A behaviour is fetched on every navigation, including ones that match no result URL.
            QQShareBehavior behavior = (QQShareBehavior) ShareManager.createBehavior(ShareType.QQ);
            // These checks are separate ifs, not a chain. After a cancel or success match, the
            // method goes on and returns false, so the WebView loads that URL while the activity
            // finishes.
            if (url.contains("tauth.qq.com/?#action=shareToQQ&result=cancel")) {// 分享取消
                finish();
                behavior.onShareCancel();
            }
            // Only a response with ret 0 counts as success; other completion responses pass
            // through.
            if (url.contains("tauth.qq.com/?#action=shareToQQ&result=complete&response={\"ret\":0}")) {// 分享成功
                finish();
                behavior.onShareSuccess();
            }
            // The download page opens in an external app through ACTION_VIEW, counts as a share
            // error, and returning true keeps it out of the WebView.
            if (url.contains("http://www.myapp.com/down/")) {
                // 交给外部应用打开下载页，按分享失败处理
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
                behavior.onShareError();
                return true;
            }
            // Returning true drops the login scheme link, so the WebView neither loads it nor
            // hands it to another app.
            if (url.contains("wtloginmqq://ptlogin/qlogin?")) {
                return true;
            }
            return false;
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
            if (url.startsWith("http://openmobile.qq.com/api/send_share_new_for_mobile")) {
            }
        }

    }
}
