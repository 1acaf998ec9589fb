/*
 * Robolectric tests that drive a web page's share bridge the way page script would. Each test
 * opens WebViewActivity through RouteManager, finds its WebView with findWebView and calls the
 * JavaScript interface registered as "shareAPI". Answers return as javascript: URLs loaded into
 * the same WebView, so the tests poll the shadow's last loaded URL. Share targets are checked
 * through started activities and intents, and a fresh PluginHost serves each test.
 */
package com.m4399.gamecenter.plugin.main.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.m4399.gamecenter.plugin.main.controllers.share.QQShareActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.ShareJSInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.WebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import host.PluginHost;

/**
 * A web page gets its share data from the server through the share bridge, shares to QQ
 * (no QQ app: the web share page) or to WeChat and, once the user cancels there, hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareJobTest {
    /**
     * The host for the current test, rebuilt before each test and stopped after it.
     */
    private PluginHost host;

    @Before
    public void start() throws Exception {
        host = new PluginHost();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void webPageSharesToQq() throws Exception {
        host.serve("app/android/v3.1/event-share.html", "{\"title\":\"Share me\",\"shareConfig\":\"qq\"}");
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.url", host.baseUrl() + "event.html");
        bundle.putString("intent.extra.webview.title", "Event");
        RouteManager.getInstance().openWebViewActivity(launcher, bundle);
        WebViewActivity web = host.startedActivity(WebViewActivity.class);
        final ShadowWebView page = shadowOf(findWebView(web.getWindow().getDecorView()));
        // The page loads the URL from the bundle, and the title comes from the title extra.
        assertEquals(host.baseUrl() + "event.html", page.getLastLoadedUrl());
        assertEquals("Event", web.getTitle().toString());

        // The bridge object the page script sees under the name shareAPI.
        final ShareJSInterface share = (ShareJSInterface) page.getJavascriptInterface("shareAPI");
        // Fetches event-share from the server; its answer is passed to the page as a setShareData
        // call.
        share.getShareData();
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getLastLoadedUrl().startsWith("javascript:setShareData(");
            }
        });
        assertTrue(page.getLastLoadedUrl().contains("Share me"));
        assertTrue(host.requests().contains("GET\tapp/android/v3.1/event-share.html"));

        // Shares to QQ with no QQ app installed, so a web share page opens in QQShareActivity.
        share.onJsShareForType("{\"type\":\"qq\",\"title\":\"Cup\",\"message\":\"Join us\",\"shareUrl\":\"http://localhost/e\"}");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        QQShareActivity qq = host.startedActivity(QQShareActivity.class);
        WebView qqPage = findWebView(qq.getWindow().getDecorView());
        // The message travels in the page URL as summary, with its space encoded as %20.
        assertTrue(shadowOf(qqPage).getLastLoadedUrl().contains("summary=Join%20us"));

        // Hands the client the cancel redirect as if the QQ page had navigated to it.
        shadowOf(qqPage).getWebViewClient().shouldOverrideUrlLoading(qqPage,
                "https://tauth.qq.com/?#action=shareToQQ&result=cancel");
        assertTrue(qq.isFinishing());
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getLastLoadedUrl().startsWith("javascript:shareCompleted(");
            }
        });
        // A cancelled share is reported to the page with shareResult 0.
        assertTrue(page.getLastLoadedUrl().contains("\"shareResult\":0"));

        // The system share (更多) sends the message's plain text, without its HTML tags.
        share.onJsShareForType("{\"type\":\"system\",\"title\":\"Cup\",\"message\":\"Join <b>games</b>\",\"shareUrl\":\"http://localhost/e\"}");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // The system share starts a chooser, and the intent it would send is wrapped in its
        // EXTRA_INTENT.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Title, tag-free message and URL are joined by newlines.
        assertEquals("Cup\nJoin games\nhttp://localhost/e", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webPageSharesToWeChatAndHearsCancel() throws Exception {
        // Installing the WeChat package makes the wx share go to WeChat.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(new PackageInfo() {{
            packageName = "com.tencent.mm";
        }});
        // Copied into the host's data so the icon URL under host.baseUrl() has an image to return.
        Files.copy(new File("src/main/res/mipmap-xhdpi/m4399_png_common_arrow_right.png").toPath(), new File(host.data, "icon.png").toPath());
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.url", host.baseUrl() + "event.html");
        RouteManager.getInstance().openWebViewActivity(Robolectric.buildActivity(Activity.class).setup().get(), bundle);
        final ShadowWebView page = shadowOf(findWebView(host.startedActivity(WebViewActivity.class).getWindow().getDecorView()));
        ((ShareJSInterface) page.getJavascriptInterface("shareAPI")).onJsShareForType("{\"type\":\"wx\",\"title\":\"Cup\","
                + "\"message\":\"Join us\",\"shareUrl\":\"http://localhost/e\",\"icon\":\"" + host.baseUrl() + "icon.png\"}");
        PluginHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // String.valueOf turns a null last URL into "null", so the poll does not throw.
                return String.valueOf(page.getLastLoadedUrl()).startsWith("javascript:shareCompleted(");
            }
        });
        // The result reaches the page as shareCompleted with shareResult 0.
        assertTrue(page.getLastLoadedUrl().contains("\"shareResult\":0"));
    }

    private static WebView findWebView(View view) {
        // Depth-first: returns the first WebView in child order, or null when the tree holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
