/*
 * Combines a text label and a progress spinner in one relative layout that acts as a button with a
 * loading state. onStart swaps the label for the spinner and disables the container through the
 * superclass, so it ignores clicks until onStop reverses both steps. The background, text, enabled
 * state, text size and text color setters act only on the inner text view.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 按钮加转圈效果的组合控件
 */
public class LoadingButton extends RelativeLayout {

    private TextView textView;
    private ProgressBar progressBar;

    public LoadingButton(Context context) {
        super(context);
        initView(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.m4399_view_loading_button, this);

        textView = (TextView) findViewById(R.id.btn_loading);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        // Virtual dispatch sends this call to the override below, so the gray background lands on
        // the inner text view, not on the layout.
        setBackgroundResource(R.drawable.m4399_patch9_download_btn_gray);
    }

    public void onStart() {
        progressBar.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);

        super.setEnabled(false);
    }

    public void onStop() {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        super.setEnabled(true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is set on both the layout and the text view, so taps on either one reach
        // the same listener.
        super.setOnClickListener(l);
        textView.setOnClickListener(l);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setBackgroundResource(int id) {
        textView.setBackgroundResource(id);
    }

    @Override
    public void setEnabled(boolean enabled) {
        textView.setEnabled(enabled);
    }

    public void setTextSize(int textSizeDp) {
        textView.setTextSize(textSizeDp);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }
}
