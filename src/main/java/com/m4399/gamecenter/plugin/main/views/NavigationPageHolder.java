/*
 * Inflates one navigation page layout in the constructor and keeps its root plus two image views.
 * The caller sets drawable resources on the images and the background, then takes the root from
 * getViewGroup to place it in a page container.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;

public class NavigationPageHolder {

    private ViewGroup rootView;
    private ImageView logoView;
    private ImageView titleView;

    public ViewGroup getViewGroup() {
        return rootView;
    }

    public NavigationPageHolder(Context context) {
        initView(context);
    }

    /**
     * Inflated without a parent, so the root gets its layout params only when the caller adds it
     * to a container.
     */
    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.m4399_view_navigation_new_pageview, null);
        logoView = (ImageView) rootView.findViewById(R.id.iv_logo);
        titleView = (ImageView) rootView.findViewById(R.id.iv_navigation_title);
    }

    /**
     * Sets the iv_logo image, while setTitleImage sets iv_navigation_title.
     */
    public void setContentImage(@DrawableRes int resId) {
        logoView.setImageResource(resId);
    }

    public void setTitleImage(@DrawableRes int resId){
        titleView.setImageResource(resId);
    }

    public void setBackground(@DrawableRes int resId) {
        rootView.setBackgroundResource(resId);
    }
}
