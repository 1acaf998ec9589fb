/*
 * Contract for an indicator bound to a ViewPager, which as a page change listener receives page
 * events and can pass them on to another listener.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.support.v4.view.ViewPager;

/**
 * 滑动指示器
 */

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    void notifyDataSetChanged();
}
