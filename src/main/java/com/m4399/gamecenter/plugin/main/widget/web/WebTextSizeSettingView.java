/*
 * Shows a panel of text-size radio buttons plus a close button, and applies the chosen size to a
 * web page. A radio group holds one change listener, so whichever of setWebView or
 * setCustomWebView is called last decides how a choice is applied. setWebView sends a script call
 * that sets a pixel font size through WebViewLayout. setCustomWebView changes the WebView's own
 * text-size setting. The close button only forwards its click to the listener set by the caller.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.m4399.gamecenter.plugin.main.R;

public class WebTextSizeSettingView extends LinearLayout implements View.OnClickListener {

    private RadioGroup sizeRadioGroup;
    public View.OnClickListener onCloseBtnClick;
    /**
     * Prepended to each script snippet so that loading it as a URL runs it in the current page
     * instead of navigating away.
     */
    private final String javascriptPrefix = "javascript:";

    public WebTextSizeSettingView(Context context) {
        super(context);
        initView(context);
    }

    public WebTextSizeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebTextSizeSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebTextSizeSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Every constructor runs this, so the radio group and the close button's click handler
        // exist before any setter is called.
        inflate(context, R.layout.m4399_view_webview_font_size_settings, this);
        findViewById(R.id.webview_close_scale).setOnClickListener(this);
        sizeRadioGroup = (RadioGroup) findViewById(R.id.webview_scale);
    }

    /**
     * 设置WebView
     *
     * @param webViewLayout 字体设置的WebView
     */
    public void setWebView(final WebViewLayout webViewLayout) {
        // Replaces any listener set earlier by setCustomWebView. Each radio choice becomes a call
        // to the page's setFontSize function, from 8px for the smallest choice up to 16px for the
        // largest, in 2px steps.
        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.webview_smallest:
                        // This goes through WebViewLayout.loadUrl, which ignores empty input and
                        // moves the call to the main thread when needed.
                        webViewLayout.loadUrl(javascriptPrefix + "setFontSize('8px')");
                        break;
                    case R.id.webview_smaller:
                        webViewLayout.loadUrl(javascriptPrefix + "setFontSize('10px')");
                        break;
                    case R.id.webview_normal:
                        webViewLayout.loadUrl(javascriptPrefix + "setFontSize('12px')");
                        break;
                    case R.id.webview_larger:
                        webViewLayout.loadUrl(javascriptPrefix + "setFontSize('14px')");
                        break;
                    case R.id.webview_largest:
                        webViewLayout.loadUrl(javascriptPrefix + "setFontSize('16px')");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setCustomWebView(final WebView webView) {
        // Replaces any listener set earlier by setWebView. Here the choice maps onto the five
        // WebSettings.TextSize levels, so the page needs no script function of its own.
        sizeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.webview_smallest:
                        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
                        break;
                    case R.id.webview_smaller:
                        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
                        break;
                    case R.id.webview_normal:
                        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                        break;
                    case R.id.webview_larger:
                        webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
                        break;
                    case R.id.webview_largest:
                        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置字体设置转轮关闭按钮响应事件
     *
     * @param onClickListener 关闭按钮响应事件
     */
    public void setOnCloseBtnClickListener(View.OnClickListener onClickListener) {
        this.onCloseBtnClick = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener, and nothing happens if no close
        // listener has been set.
        switch (v.getId()) {
            case R.id.webview_close_scale:
                if (onCloseBtnClick != null) {
                    onCloseBtnClick.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only makes the panel visible; hiding it is left to the caller, for example from the close
     * listener.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }
}
