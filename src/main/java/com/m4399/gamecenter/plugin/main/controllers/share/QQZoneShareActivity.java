/*
 * Runs a QQ Zone share in the base WebView: the intent extras targetUrl, title, summary and the
 * first entry of the imageUrl array become query parameters of the mobile share page. A
 * WebViewClient checks each navigation against result URLs in a single if-else chain. It reports
 * cancel, success or error to the QZone share behaviour taken from ShareManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.share.QZoneShareBehavior;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QQZoneShareActivity extends BaseWebViewActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("QQ空间分享");
    }

    @Override
    protected String getWebViewUrl() {
        String targeturl = getIntent().getStringExtra("targetUrl");
        String title = getIntent().getStringExtra("title");
        String summary = getIntent().getStringExtra("summary");
        // Here imageUrl arrives as a string array and only its first entry is used; a null or
        // empty array leaves an empty string.
        String[] imageUrls = getIntent().getStringArrayExtra("imageUrl");
        String imageUrl = "";
        if (imageUrls != null && imageUrls.length > 0) {
            imageUrl = imageUrls[0];
        }

        String url = null;
        try {
            // The values are encoded; the targetUrl extra must be present, since
            // URLEncoder.encode throws NullPointerException on null.
            url = "http://openmobile.qq.com/oauth2.0/m_jump?page=qzshare.html" +
                    "&loginpage=loginindex.html&logintype=qzone" +
                    "&site=示例应用&appName=示例应用" +
                    "&summary=" + Uri.encode(summary) +
                    "&title=" + Uri.encode(title) +
                    "&appid=YOUR_QZONE_APP_ID&action=shareToQQ&targetUrl=" + URLEncoder.encode(targeturl, "utf-8") +
                    "&imageUrl=" + Uri.encode(imageUrl);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // When UTF-8 encoding is reported unsupported, the page URL becomes empty.
            url = "";
        }
        return url;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mWebView.setWebViewClient(new QQZoneShareWebViewClient());
    }

    private class QQZoneShareWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            QZoneShareBehavior behavior = (QZoneShareBehavior) ShareManager.createBehavior(ShareType.QZONE);
            // Only the first matching branch runs; the final return then decides whether the
            // WebView loads the URL.
            if (url.contains("tauth.qq.com/?#action=shareToQQ&result=cancel")) {// 分享取消
                finish();
                behavior.onShareCancel();
            } else if (url.contains("http://m.qzone.com/infocenter")) {
                behavior.onShareSuccess();
            } else if (url.contains("tauth.qq.com/?#action=shareToQzone&result=complete&response={\"ret\":0}")) {
                // 分享成功。
                finish();
                behavior.onShareSuccess();
            } else if (url.contains("http://www.myapp.com/down/")) {
                // 交给外部应用打开下载页，按分享失败处理
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
                behavior.onShareError();
                return true;
            }
            // Returns true only for the login scheme link, which is dropped. Every other URL,
            // including the cancel and success pages, is left for the WebView to load.
            return url.contains("wtloginmqq://ptlogin/qlogin?");
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
            if (url.startsWith("http://openmobile.qq.com/api/share_qzone")) {
            }
        }

    }

}
