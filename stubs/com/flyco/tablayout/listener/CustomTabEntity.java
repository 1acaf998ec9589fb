package com.flyco.tablayout.listener;

import android.graphics.drawable.Drawable;

/**
 * Stands in for FlycoTabLayout's tab entry of CommonTabLayout: a title and its two icons, given
 * either as resource ids or, when getTabIconByDrawable is true, as drawables.
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();

    Drawable getTabSelectedDrawable();

    Drawable getTabUnselectedDrawable();

    boolean getTabIconByDrawable();
}
