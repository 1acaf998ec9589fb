/*
 * Full-size network error panel for a web page. It inflates an error layout into itself, with a
 * white background, a fixed error image, a tip text and a button that opens the system network
 * settings. show adds the panel to a given container and dismiss removes it. The shown flag pairs
 * the two calls, so a repeated show or dismiss does nothing. A tap on the panel itself goes to the
 * listener set through setPageOnClickListener, if one is set.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.helpers.SystemIntentHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

import java.lang.ref.WeakReference;

public class WebViewNetworkErrorView extends LinearLayout implements View.OnClickListener {
    /**
     * onClick casts what this holds to BaseActivity, so the panel must be created with a
     * BaseActivity context for the settings button to work.
     */
    private WeakReference<Context> contextRef;

    private TextView tipView;


    /**
     * Set by show and cleared by dismiss. While it is true, further show calls return at once,
     * even if other code has removed the panel.
     */
    private boolean shown = false;


    private View.OnClickListener clickListener;

    public WebViewNetworkErrorView(Context context) {
        super(context);
        initView(context);
    }

    public WebViewNetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }




    private void initView(Context context) {
        // Descendants never take focus. Clicks still reach them, as the settings button relies on.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        contextRef = new WeakReference<>(context);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setBackgroundColor(getResources().getColor(R.color.bai_ffffff));

        View mView = View.inflate(context, R.layout.m4399_view_webview_network_error, this);
        // Panel-level taps reach onClick with v == this and are forwarded to the page listener.
        setOnClickListener(this);
        TextView button = ((TextView) mView.findViewById(R.id.btn_result_execute));
        button.setText(R.string.check_network);
        button.setVisibility(VISIBLE);
        button.setOnClickListener(this);

        ((ImageView) mView.findViewById(R.id.iv_loading)).setImageResource(R.mipmap.m4399_png_request_error);

        tipView = (TextView) mView.findViewById(R.id.tv_load_tip);
    }


    public void show(final ViewGroup container) {
        if (container != null && !shown) {
            shown = true;
            // Adds the panel only when the container is not already its parent, and fills the
            // container with MATCH_PARENT params.
            if (getParent() != container && container.getChildAt(0) != container) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setVisibility(VISIBLE);
                // In a LinearLayout the panel goes in at index 0, ahead of the existing children.
                // Other containers get it appended.
                if (container instanceof LinearLayout) {
                    container.addView(WebViewNetworkErrorView.this, 0, params);
                } else if (container instanceof RelativeLayout) {
                    ((RelativeLayout) container).addView(WebViewNetworkErrorView.this, params);
                } else {
                    container.addView(WebViewNetworkErrorView.this, params);
                }
            }
        }
    }

    public void setErrorTip(String tip) {
        if (tipView != null) {
            tipView.setText(tip);
        }
    }

    public void dismiss(ViewGroup container) {
        if (shown) {
            shown = false;
            // Removal happens only if this container is still the parent. Passing a different
            // container just clears the flag.
            if (container != null && getParent() == container)
                container.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Panel taps go to the page listener only when one is set. Otherwise they fall through to
        // the switch below.
        if (v == this && clickListener != null) {
            clickListener.onClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_result_execute:
                // Uses request code 0, so any result returns to the activity's onActivityResult
                // with that code.
                Intent intent = SystemIntentHelper.createNetworkSetting();
                ((BaseActivity) contextRef.get()).startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    public void setPageOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

}
