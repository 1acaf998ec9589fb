/*
 * Hosts a WebViewLayout in a toolbar activity and acts as the listener for its page-state, error,
 * progress, title, URL-override and file-chooser events. initView builds the web layout, the error
 * view and the chrome client, registers this activity with each of them, attaches the JavaScript
 * bridges and then loads the address returned by the abstract getWebViewUrl. The page-start,
 * page-finish, error and progress callbacks share the isShowProgress and hasReceivedError flags to
 * drive the progress bar. The toolbar back icon and the back key both go through
 * handleNavigationIconClick, which steps back through web history (sometimes skipping repeated
 * entries) or finishes the activity. File-chooser callbacks wait in fields until onActivityResult
 * returns the picked content under request code 1, and onDestroy tears down the web view and the
 * bridges.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.WebViewReloadListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.WebViewNetworkErrorView;
import com.m4399.gamecenter.plugin.main.widget.web.FileChooserListener;
import com.m4399.gamecenter.plugin.main.widget.web.PageStateListener;
import com.m4399.gamecenter.plugin.main.widget.web.ProgressListener;
import com.m4399.gamecenter.plugin.main.widget.web.UrlOverrideListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebTitleChangeListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewChromeClient;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewErrorListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.plugin.utils.ResourceUtils;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.controllers.OnDoubleClickListener;
import com.tencent.tauth.Tencent;

import java.util.Map;

/**
 * web network view class, contains some common operations in
 * web view
 */
public abstract class BaseWebViewActivity extends BaseToolBarActivity implements FileChooserListener,
        ProgressListener, WebViewErrorListener, WebTitleChangeListener, UrlOverrideListener, PageStateListener {
    /**
     * Tag that marks the custom title TextView in the toolbar; updateWebTitleView creates the view
     * and setTitle finds it by this tag.
     */
    public static final String TAG_TOOLBAR_CUSTOM_TITLE = "custom_title";
    /**
     * Tag that marks the close icon; addCloseButton checks for it so the toolbar never gets a
     * second close icon.
     */
    public static final String TAG_TOOLBAR_CUSTOM_CLOSE_ICON = "custom_close";
    /**
     * Single-Uri callback stored by openFileChooser; onActivityResult answers it once and then
     * clears it.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Uri-array callback stored by onShowFileChooser; handleFileChooserResult answers it once and
     * then clears it.
     */
    private ValueCallback<Uri[]> fileUploadCallbackLollipop;
    protected WebViewLayout mWebView;
    protected WebViewNetworkErrorView mNetWorkErrorView;
    private WebViewChromeClient webChromeClient;
    /**
     * Chosen in initView to match the parent's layout type, because a child's LayoutParams must
     * fit its parent.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * True from the first page start until the load completes; the progress callbacks use it to
     * avoid restarting the bar on repeated starts and to hide the bar otherwise.
     */
    protected boolean isShowProgress = false;
    /**
     * Handed to the chrome client during initView, so a subclass must change it before initView
     * runs for the change to apply.
     */
    protected boolean supportExternalWebPage = true;
    /**
     * Set by onReceivedError and cleared when a new load cycle starts; while it is set,
     * onWebViewPageFinished leaves the title alone.
     */
    private boolean hasReceivedError;
    private WebDownloadJsInterface downloadJsInterface;
    protected ShareJSInterface mShareJSInterface;
    protected LoginJsInterface mLoginJsInterface;
    protected AndroidJsInterface mAndroidJsInterface;
    /**
     * Optional; notified after the error view's retry click has started the reload.
     */
    private WebViewReloadListener reloadListener;
    /**
     * Becomes true once addCloseButton adds the icon; after that, each navigation click also
     * records a return event.
     */
    private boolean hasCloseButton;

    public void setOnWebViewReloadListener(WebViewReloadListener reloadListener){
        this.reloadListener = reloadListener;
    }
    /**
     * 是否使用页面标题作为Toolbar标题
     * @return true:使用
     */
    protected boolean isRefreshTitleWithWeb() {
        // Subclasses return false to keep a fixed toolbar title; both updateWebTitleView and
        // onWebTitleChange check this value.
        return true;
    }

    protected Map<String, String> getWebViewExtraHeaders() {
        // Null sends no extra headers; a subclass can return a map that goes with the first load
        // and with every retry.
        return null;
    }

    protected final void loadUrl(String url) {
        // Does nothing for a null or empty url, or when the web layout was never created.
        if (!TextUtils.isEmpty(url) && mWebView != null) {
            mWebView.loadUrl(url, getWebViewExtraHeaders());
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Any Throwable from building the web layout finishes the activity and returns before any
        // other field is set, so mWebView stays null.
        try {
            mWebView = new WebViewLayout(this);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
            return;
        }
        // add listener
        mWebView.addWebViewClient();
        // Registers this activity for the web-client callbacks it implements below: URL override,
        // page start and finish, and errors.
        mWebView.setOnWebViewClientListener(this);
        mWebView.setWebViewPageListener(this);
        mWebView.setOnReceivedErrorListener(this);
        mNetWorkErrorView = new WebViewNetworkErrorView(this);
        // Retry click: onNetErrorViewClick hides the error view and reloads, and then the optional
        // reload listener is told.
        mNetWorkErrorView.setPageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNetErrorViewClick();
                if(reloadListener!=null){
                    reloadListener.onWebViewReload();
                }
            }
        });
        // Remote WebView debugging is turned on only in debug builds and only from KitKat on,
        // where this static method exists.
        if (BaseApplication.getApplication().getStartupConfig().isDebug()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Subclass layouts must contain web_layout_parent; if they don't, addWebViewToParent does
        // nothing and the web layout is never attached.
        ViewGroup parent = (ViewGroup) findViewById(R.id.web_layout_parent);
        addWebViewToParent(parent, mWebView);
        // The chrome client reports file-chooser, progress and title events back to this activity;
        // external-page support is copied from supportExternalWebPage at this point.
        webChromeClient = new WebViewChromeClient(this);
        webChromeClient.setOnOpenFileChooserListener(this);
        webChromeClient.setOnProgressChangedListener(this);
        webChromeClient.setOnWebTitleChangeListener(this);
        webChromeClient.setSupportExternalPage(supportExternalWebPage);
        mWebView.setWebChromeClient(webChromeClient);
        // A LinearLayout parent gets weight 1 so the web view fills the remaining space; a
        // RelativeLayout gets plain match-parent params; any other parent, or a null one, falls
        // back to the LinearLayout params.
        if (parent instanceof LinearLayout) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        } else if (parent instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        mWebView.setLayoutParams(layoutParams);
        mWebView.setDownloadListener(new WebViewDownloadListener(this));

        // The bridges are attached before the first load so scripts on the very first page can
        // already reach them.
        initJavascriptInterface(mWebView);
        loadUrl(getWebViewUrl());
    }

    protected void onNetErrorViewClick() {
        // Retry reloads the address from getWebViewUrl with the extra headers, not whichever page
        // actually failed.
        mNetWorkErrorView.dismiss(mWebView);
        mWebView.loadUrl(getWebViewUrl(), getWebViewExtraHeaders());
    }

    /**
     * Start address; it is read for the first load and again on every retry.
     */
    protected abstract String getWebViewUrl();

    /**
     * In a LinearLayout the web layout is inserted at index 0, ahead of any existing children;
     * other parents append it; a null parent is ignored.
     */
    protected void addWebViewToParent(ViewGroup parent, WebViewLayout webViewLayout) {
        if (parent != null) {
            if (parent instanceof LinearLayout) {
                parent.addView(webViewLayout, 0);
            } else {
                parent.addView(webViewLayout);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // When the custom title view exists, the standard toolbar title is blanked and the text
        // goes into the custom view, so the title never shows twice.
        super.setTitle(title);
        if (getToolBar() != null) {
            TextView txtTitle = (TextView) getToolBar().findViewWithTag(TAG_TOOLBAR_CUSTOM_TITLE);
            if (txtTitle != null) {
                getToolBar().setTitle("");
                txtTitle.setText(title);
            }
        }
    }

    /**
     * set the back navigation icon
     */
    @Override
    protected final void setupNavigationToolBar() {
        // Final, so the back icon always runs handleNavigationIconClick, the same logic the back
        // key uses.
        Toolbar toolbar = getToolBar();
        toolbar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleNavigationIconClick();
            }
        });
    }

    /**
     * Runs just before a history step back. The chrome client keeps a stack of page titles;
     * dropping the top entry leaves the previous page's title on top, which is what getWebTitle
     * then returns. The custom title view is built only on the first call.
     */
    private void updateWebTitleView() {
        if (getToolBar() != null) {
            // drop the title of the page being left
            if(webChromeClient != null && !webChromeClient.getWebTitleList().isEmpty()){
                webChromeClient.getWebTitleList().remove(webChromeClient.getWebTitleList().size() - 1);
            }
            TextView txtTitle = (TextView) getToolBar().findViewWithTag(TAG_TOOLBAR_CUSTOM_TITLE);
            if (txtTitle == null) {
                getToolBar().setTitle("");
                txtTitle = new TextView(this);
                txtTitle.setSingleLine();
                txtTitle.setEllipsize(TextUtils.TruncateAt.END);
                txtTitle.setTag(TAG_TOOLBAR_CUSTOM_TITLE);
                // Single-line, ellipsized, 20sp white text with a 25dp left margin, added next to
                // the navigation and close icons.
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                txtTitle.setText(getWebTitle());
                txtTitle.setTextColor(Color.WHITE);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dip2px(this, 25);
                getToolBar().addView(txtTitle, params);
            }
            if(isRefreshTitleWithWeb()) {
                setTitle(getWebTitle());
            }
        }
    }

    /**
     * Returns the top of the chrome client's title stack, or an empty string when there is no
     * client (for example after onDestroy) or the stack is empty.
     */
    public final CharSequence getWebTitle() {
        return (webChromeClient != null && !webChromeClient.getWebTitleList().isEmpty()) ? webChromeClient.getWebTitleList().get(webChromeClient.getWebTitleList().size() - 1) : "";
    }

    private void addCloseButton() {
        // Runs on every history step back, but the tag lookup means the icon is created and
        // counted only once.
        if (getToolBar() != null && getToolBar().findViewWithTag(TAG_TOOLBAR_CUSTOM_CLOSE_ICON) == null) {
            ImageView imgCloseView = new ImageView(this);
            imgCloseView.setImageResource(R.drawable.m4399_xml_selector_actionbar_custom_close);
            imgCloseView.setTag(TAG_TOOLBAR_CUSTOM_CLOSE_ICON);
            imgCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close finishes the activity at once, whatever history the web view holds.
                    UMengEventUtils.onEvent("wap_page_return_button", "关闭");
                    finish();
                }
            });
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dip2px(this, 8);
            getToolBar().addView(imgCloseView, params);
            hasCloseButton = true;
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (getToolBar() != null) {
            // A double tap on the toolbar scrolls the page back to its top.
            getToolBar().setOnClickListener(new OnDoubleClickListener() {
                @Override
                protected void onDoubleClick(View v) {
                    if (mWebView != null) {
                        mWebView.getWebView().scrollTo(0, 0);
                    }
                }
            });
        }
    }

    /**
     * Subclasses that add their own bridges must call super so the four default bridges exist; the
     * second argument of each call is the global name page scripts use to reach that bridge.
     */
    @CallSuper
    protected void initJavascriptInterface(WebViewLayout layout) {
        mLoginJsInterface = new LoginJsInterface(layout, this);
        layout.addJavascriptInterface(mLoginJsInterface, "login");
        mAndroidJsInterface = new AndroidJsInterface(layout, this);
        layout.addJavascriptInterface(mAndroidJsInterface, "android");
        mShareJSInterface = new ShareJSInterface(layout, this);
        // initView passes mWebView in as layout, so these calls go to the same object as the ones
        // above.
        mWebView.addJavascriptInterface(mShareJSInterface, "shareAPI");
        downloadJsInterface = new WebDownloadJsInterface(layout, this);
        mWebView.addJavascriptInterface(downloadJsInterface, "downloadAPI");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewLayout webViewLayout, String url) {
        // Every requested URL is loaded inside this same web layout, with no extra headers.
        webViewLayout.loadUrl(url);
        return false;
    }

    @Override
    public void onWebViewPageStart(WebViewLayout webViewLayout, String url, Bitmap favicon) {
        // Only the first start of a load cycle starts the bar and clears the error flag; later
        // starts (such as redirects) while the flag is already true leave both alone.
        if (!isShowProgress) {
            mWebView.progressStart();
            hasReceivedError = false;
        }
        isShowProgress = true;
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url) {
        if (mWebView != null) {
            isShowProgress = false;
            mWebView.progressFinished();
            if (!hasReceivedError) {
                String title = mWebView.getTitle();
                // If no error was reported but the page title contains "data:text/html", the
                // toolbar shows the network-error text instead of that title.
                if (!TextUtils.isEmpty(mWebView.getTitle()) && title.contains("data:text/html")) {
                    setTitle("网络异常");
                }
            }
        }
    }

    /**
     * called when web page loaded failure.
     *
     * @param errorCode    error code,please search in {@link android.webkit.WebViewClient}.
     * @param description: the description of error.
     * @param failingUrl:  current url.
     */
    @Override
    public void onReceivedError(WebViewLayout webViewLayout, int errorCode, String description, String failingUrl) {
        // Stops loading, ends the progress bar, then shows the error view with the error code
        // placed in its tip text.
        if (webViewLayout != null) {
            webViewLayout.stopLoading();
        }
        if (mWebView != null) {
            mWebView.progressFinished();
        }
        if (mNetWorkErrorView != null) {
            mNetWorkErrorView.show(mWebView);
            mNetWorkErrorView
                    .setErrorTip(getString(
                            R.string.network_error_wap,
                            errorCode));

        }
        // Keeps onWebViewPageFinished, which may still follow, from changing the title.
        hasReceivedError = true;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Acts only while a load is being tracked. At 100 the bar finishes and tracking ends.
        // Above 80 the bar is made visible and set to ten times the value (90 becomes 900). At 80
        // or below nothing changes. When no load is tracked, the bar is hidden.
        if (isShowProgress) {
            if (newProgress == 100) {
                mWebView.progressFinished();
                isShowProgress = false;
            } else if (newProgress > 80) {
                if (mWebView.getProgessBar().getVisibility() == View.GONE) {
                    mWebView.setProgressBarVisibility(View.VISIBLE);
                }
                mWebView.setProgress(newProgress * 10);
            }
        } else {
            mWebView.setProgressBarVisibility(View.GONE);
        }
    }

    /**
     * With history, the entry one step back is checked before moving. Without history, an activity
     * launched from a web intent first opens ApplicationActivity, and then the activity finishes
     * either way.
     */
    protected void handleNavigationIconClick() {
        if (mWebView != null) {
            if (hasCloseButton) {
                UMengEventUtils.onEvent("wap_page_return_button", "返回");
            }
            if (mWebView.canGoBack()) {
                WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
                if (webBackForwardList != null) {
                    // canGoBack guarantees the current index is at least 1, so index minus one is
                    // the entry a plain back step would reach.
                    WebHistoryItem item = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
                    if (item != null) {
                        String url = item.getUrl();
                        String currentUrl = mWebView.getUrl();
                        // Example: current "…/page?scookie=1" contains previous "…/page" and has
                        // "scookie=", so the activity finishes instead of going back to it.
                        if (currentUrl.contains(url) && currentUrl.contains("scookie=")) {
                            finish();
                        } else {
                            // Before moving, the close icon appears and the leaving page's title
                            // is popped, so the toolbar shows the destination's title.
                            addCloseButton();
                            updateWebTitleView();
                            goBackInHistory();
                        }
                    }
                }
            } else {
                if (IntentHelper.isStartByWeb(getIntent())) {
                    startApplicationActivity();
                }
                finish();
            }
        }
    }

    private void goBackInHistory() {
        // Reads a fresh history copy and takes the entry at current index minus one as the
        // previous page.
        WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
        String previousUrl = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1).getUrl();
        String currentUrl = mWebView.getUrl();

        // Going back to or from a "data:text/html," entry ends the activity instead.
        if (currentUrl.contains("data:text/html,") || previousUrl.contains("data:text/html,")) {
            finish();
        } else if (webBackForwardList.getCurrentIndex() > 2) {
            if (currentUrl.contains(previousUrl) && currentUrl.contains("scookie=")) {
                mWebView.goBackOrForward(-2);
            } else {
                // Example: previous ".../news/123" gives "123" after the last '/'; a current
                // ".../m/123" ends with it, so two entries are skipped. With no '/' or '-',
                // lastIndexOf gives -1 and the whole URL is used.
                String lastIndexPrevious = previousUrl.substring(previousUrl.lastIndexOf("/") + 1);
                String lastIndexDashPrevious = previousUrl.substring(previousUrl.lastIndexOf("-") + 1);
                if ((!TextUtils.isEmpty(lastIndexPrevious) && currentUrl.endsWith(lastIndexPrevious))
                    || (!TextUtils.isEmpty(lastIndexDashPrevious) && currentUrl.endsWith(lastIndexDashPrevious))) {
                    // the previous entry shows the same page, skip it
                    mWebView.goBackOrForward(-2);
                } else {
                    mWebView.goBack();
                }
            }
        } else {
            // Shallow history (index 1 or 2): the scookie case finishes the activity instead of
            // skipping two entries; an exactly equal URL skips two; any other case goes back one.
            if (currentUrl.contains(previousUrl) && currentUrl.contains("scookie=")) {
                finish();
            } else if (currentUrl.equals(previousUrl)) {
                // the previous entry has the same url, skip it
                mWebView.goBackOrForward(-2);
            } else {
                mWebView.goBack();
            }
        }
    }

    private void startApplicationActivity() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ApplicationActivity to the front and clears
        // the activities above it.
        Intent pageIntent = new Intent(this, ApplicationActivity.class);
        pageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(pageIntent);
        applyBackTransition();
    }

    private void applyBackTransition() {
        // The enter and exit animations are looked up by resource name at runtime through
        // ResourceUtils.
        overridePendingTransition(
                ResourceUtils.getIdentifier(BaseWebViewActivity.this, "m4399_navigtor_push_left_in", "anim"),
                ResourceUtils.getIdentifier(BaseWebViewActivity.this, "m4399_navigtor_push_left_out", "anim"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pause on to the WebView itself so page activity stops while hidden; the check
        // is for API level 11 (HONEYCOMB) and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getWebView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView to match the pause in onPause, under the same API-level check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getWebView().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // release the web view and its helpers
        if (mWebView != null) {
            // Teardown order: stop loading, load a tiny blank document over the page, drop child
            // views, hide, destroy, then null the field so later null checks see it as gone.
            mWebView.stopLoading();
            mWebView.loadData("<a></a>", "text/html", "utf-8");
            mWebView.removeAllViews();
            mWebView.setVisibility(View.GONE);
            mWebView.onDestroy();
            mWebView = null;
        }
        // The chrome client and each bridge are released after the web view and set to null;
        // super.onDestroy runs last.
        if (webChromeClient != null) {
            webChromeClient.onDestroy();
            webChromeClient = null;
        }
        if (mLoginJsInterface != null) {
            mLoginJsInterface.onDestroy();
            mLoginJsInterface = null;
        }
        if (mAndroidJsInterface != null) {
            mAndroidJsInterface.onDestroy();
            mAndroidJsInterface = null;
        }
        mNetWorkErrorView = null;
        if (downloadJsInterface != null) {
            downloadJsInterface.onDestroy();
            downloadJsInterface = null;
        }
        if (mShareJSInterface != null) {
            mShareJSInterface.onDestroy();
            mShareJSInterface = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ login result
        if (requestCode == 11101) {
            // Passes the result to the Tencent SDK together with the QQ login listener held by
            // UserCenterManager.
            Tencent.onActivityResultData(requestCode, resultCode, data, UserCenterManager.getInstance().getLoginByQQListener());
        }
        //文件上传处理
        if (requestCode == 1) {
            //为函数执行提供结果
            if (fileUploadCallbackLollipop != null) {
                // Both choosers use request code 1, so the result goes to whichever callback is
                // pending.
                handleFileChooserResult(resultCode, data);
            }
            if (fileUploadCallback != null) {
                // A cancelled pick or a missing intent gives null; the callback is answered once
                // and then cleared so it can't be reused.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int resultCode, Intent intent) {
        // Stays null when the pick is cancelled. Otherwise the ClipData items fill the array, and
        // a non-null data string replaces it with a single parsed URI.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++)
                {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[] { Uri.parse(dataString) };
        }
        // Called on every path, with null on cancel, and then cleared.
        fileUploadCallbackLollipop.onReceiveValue(results);
        fileUploadCallbackLollipop = null;
    }

    /**
     * Web input file
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Stores the single-Uri callback and opens the system chooser for openable image content
        // under request code 1.
        this.fileUploadCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // Same as openFileChooser, but for the Uri-array callback that handleFileChooserResult
        // answers.
        this.fileUploadCallbackLollipop = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
    }

    /**
     * Called when the user's login status changes.
     */
    protected void onUserStatusChanged(Boolean isLogin) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same history-aware logic as the toolbar back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleNavigationIconClick();
            return false;
        }
        return false;
    }

    @Override
    public void onWebTitleChange(String title) {
        // Page titles reach the toolbar only when isRefreshTitleWithWeb allows it.
        if(isRefreshTitleWithWeb()) {
            setTitle(title);
        }
    }

}
