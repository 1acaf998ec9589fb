/*
 * Variant of the activity-detail page with its own layout, a transparent web view and no toolbar.
 * initView makes both the web view wrapper and its inner WebView transparent, and setTitle hides
 * the toolbar every time a title is set.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;

public class MyCenterTranslateActivity extends ActivitiesDetailActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_translate_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        int color = getResources().getColor(R.color.transparent);
        mWebView.setBackgroundColor(color);
        mWebView.getWebView().setBackgroundColor(color);

        // Only on API level 15 is the web view switched to software layer drawing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getToolBar() != null) {
            getToolBar().setVisibility(View.GONE);
        }
    }

}
