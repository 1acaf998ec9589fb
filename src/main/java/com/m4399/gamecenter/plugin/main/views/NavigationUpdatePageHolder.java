/*
 * Builds one page of the update navigation guide. The constructor inflates the layout, attaches a
 * click listener and background to the start button, and sizes the page indicator to
 * NavigationUpdateFragment.MAX_ITEM_COUNT. The caller sets the images, the background and the page
 * index through setters, and can reach the start button and indicator through getters. A tap on
 * start logs an event carrying the index and asks the hosting NavigationActivity to open the home
 * screen, so the holder must be built with a NavigationActivity as its context.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.navigation.NavigationActivity;
import com.m4399.gamecenter.plugin.main.controllers.navigation.NavigationUpdateFragment;
import com.m4399.support.widget.IndicatorView;

public class NavigationUpdatePageHolder implements View.OnClickListener {

    private ViewGroup rootView;
    private ImageView titleView;
    private ImageView sourceView;
    private TextView startButton;

    public NavigationUpdatePageHolder(Context context) {
        initView(context);
    }

    public ViewGroup getViewGroup() {
        return rootView;
    }

    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.m4399_view_navigation_update_pageview, null);
        titleView = (ImageView) rootView.findViewById(R.id.iv_title);
        sourceView = (ImageView) rootView.findViewById(R.id.iv_navigation_src);
        startButton = (TextView) rootView.findViewById(R.id.ib_start);
        startButton.setOnClickListener(this);
        startButton.setBackgroundResource(R.drawable.m4399_xml_selector_navigation_update_enter_btn_bg_2);
        // The indicator gets its style and item count here; its current position is set by whoever
        // takes it from getIndicatorView.
        indicatorView = (IndicatorView) rootView.findViewById(R.id.v_indicator);
        indicatorView.setIndicatorStyle(R.drawable.m4399_xml_selector_navigation_update_page_indicator);
        indicatorView.setCount(NavigationUpdateFragment.MAX_ITEM_COUNT);
    }

    /**
     * Sets the iv_title image, while setTitleImage sets iv_navigation_src.
     */
    public void setContentImage(@DrawableRes int resId) {
        titleView.setImageResource(resId);
    }

    public void setTitleImage(@DrawableRes int resId) {
        sourceView.setImageResource(resId);
    }

    public void setBackground(@DrawableRes int resId) {
        rootView.setBackgroundResource(resId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_start:
                // The index is sent as a string label. It is 0 unless setIndex was called, so
                // after setIndex(2) the label is "2".
                UMengEventUtils.onEvent("ad_guide_into", index+"");
                goHome();
                break;
        }
    }

    /**
     * The root's context is the one passed to the constructor, since the inflation used it. A
     * context that is not a NavigationActivity makes this cast throw ClassCastException.
     */
    private void goHome() {
        ((NavigationActivity) rootView.getContext()).startHomeActivity();
    }

    public TextView getStarBtn() {
        return startButton;
    }

    /**
     * Declared here but assigned in initView. The index is read only when the start button is
     * tapped.
     */
    private IndicatorView indicatorView;
    private int index;

    public IndicatorView getIndicatorView(){
        return indicatorView;
    }

    public void setIndex(int index){
        this.index = index;
    }
}
