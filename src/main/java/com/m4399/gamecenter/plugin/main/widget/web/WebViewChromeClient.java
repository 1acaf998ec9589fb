/*
 * WebChromeClient that turns WebView events into app behaviour. JavaScript alert and confirm
 * become MessageDialog popups bound to the hosting activity, and progress and title changes go to
 * optional listeners. File-chooser requests are handed to a FileChooserListener, and
 * window-opening requests get a helper WebView whose URLs are routed into the app. Most callbacks
 * first check isActivityGone, so no dialog is built on a finishing or released activity. Listeners
 * are set through the setters after construction; onDestroy drops the activity, and
 * getVideoLoadingProgressView needs a live one.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings({"deprecation"})
public class WebViewChromeClient extends WebChromeClient {
    private ProgressListener progressListener;
    private WebTitleChangeListener webTitleChangeListener;
    private FileChooserListener fileChooserListener;
    private boolean supportExternalPage = true;
    // Every title the page reports is appended in arrival order, duplicates included; nothing in
    // this class removes entries.
    private List<String> webTitleList = new ArrayList<>();

    private Activity activity;

    public WebViewChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void onDestroy() {
        this.activity = null;
        this.fileChooserListener = null;
        this.progressListener = null;
    }

    public void setOnOpenFileChooserListener(FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    public void setOnProgressChangedListener(ProgressListener l) {
        progressListener = l;
    }

    public void setOnWebTitleChangeListener(WebTitleChangeListener webTitleChangeListener) {
        this.webTitleChangeListener = webTitleChangeListener;
    }

    // True after onDestroy or once the activity is finishing; used to skip UI that would attach to
    // a window that is going away.
    private boolean isActivityGone() {
        return (activity == null || activity.isFinishing());
    }

    /**
     * 是否支持外链
     *
     * @param supportExternalPage
     */
    public void setSupportExternalPage(boolean supportExternalPage) {
        this.supportExternalPage = supportExternalPage;
    }

    /**
     * 弹出普通的对话框
     *
     * @param msg
     */
    private void showAlertDialog(String msg) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                return DialogResult.OK;
            }
        });
        dialog.show("提示", msg, "确定");
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (!isActivityGone()) {
            showAlertDialog(message);
        }
        // The result is confirmed right away, even when no dialog is shown, so the page's alert()
        // returns without waiting for the user to tap the button.
        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // When the activity is gone, returning true reports the event as handled without
        // prompting; otherwise WebView's default handling applies.
        return isActivityGone() || super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * 显示确认和取消的对话框
     *
     * @param msg
     */
    private void showConfirmDialog(String msg, final JsResult result) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // The left button cancels, so the script's confirm() gets false; the right button
                // confirms and yields true.
                result.cancel();
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                result.confirm();
                return DialogResult.OK;
            }

        });
        dialog.show("提示", msg, "取消", "确定");
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // With no window to show a dialog in, the confirm is answered as cancelled so the script
        // is not left waiting.
        if (isActivityGone()) {
            result.cancel();
            return true;
        }
        showConfirmDialog(message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // Same rule as onJsBeforeUnload: the prompt is reported as handled when the activity is
        // gone, and default handling applies otherwise.
        return isActivityGone() || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The WebView's load percentage is passed through unchanged before the default handling
        // runs.
        if (progressListener != null) {
            progressListener.onProgressChanged(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    // Single-Uri chooser entry points: every overload hands only the callback to the listener,
    // dropping acceptType and capture, and does nothing when no listener is set.
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        if (fileChooserListener != null) {
            fileChooserListener.openFileChooser(valueCallback);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        if (fileChooserListener != null) {
            fileChooserListener.openFileChooser(valueCallback);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback,
                                String acceptType, String capture) {
        if (fileChooserListener != null) {
            fileChooserListener.openFileChooser(valueCallback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false tells WebView the chooser was not handled. Returning true hands
        // filePathCallback to the listener, which must eventually call onReceiveValue on it.
        if (fileChooserListener == null) {
            return false;
        }
        fileChooserListener.onShowFileChooser(filePathCallback);
        return true;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty frame filling its parent is shown while video loads; building it needs a
        // non-null activity, so it cannot work after onDestroy.
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    //open multiple windows
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, final boolean isUserGesture, Message resultMsg) {
        // The new WebView is handed back through the transport but is not added to any layout
        // here. Its client returns true for every URL, so no URL it is asked for is loaded in it.
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // App-scheme links become an ACTION_VIEW intent carrying the current page trace,
                // but only when the host is a BaseActivity; otherwise the link is dropped.
                if (url != null && url.startsWith("m4399://")) {
                    Timber.i("shouldOverrideUrlLoading", url);
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivityHuiyuan = (BaseActivity) activity;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra("intent.extra.activity.trace", baseActivityHuiyuan.getPageTracer().getFullTrace());
                        baseActivityHuiyuan.startActivity(intent);
                    }
                } else {
                    // Any other non-empty URL opens in a separate web view screen, unless
                    // setSupportExternalPage(false) was called, in which case it is ignored.
                    if (!TextUtils.isEmpty(url) && supportExternalPage) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.webview.url", url);
                        RouteManager.getInstance().openWebViewActivity(activity, bundle);
                    }
                }
                return true;
            }

        });
        // The requesting WebView put a WebViewTransport in resultMsg. Setting the new WebView on
        // it and sending the message completes the window creation, and returning true signals
        // that a window was made.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        Timber.d("onReceivedTitle_" + title);
        if (webTitleList == null) {
            webTitleList = new ArrayList<>();
        }
        // Titles are recorded after the default handling; e.g. loading page A and then page B
        // leaves the list as [A, B].
        webTitleList.add(title);
        if (webTitleChangeListener != null) {
            webTitleChangeListener.onWebTitleChange(title);
        }
    }

    // Returns the live list rather than a copy, so callers see later additions and their own
    // changes affect this client.
    public List<String> getWebTitleList() {
        return webTitleList;
    }

}
