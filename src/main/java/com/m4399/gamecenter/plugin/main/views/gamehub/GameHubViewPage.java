/*
 * A ViewPager whose page changes never animate, and which keeps horizontal drags for itself rather
 * than handing them to a nested SwipeableViewPager.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.support.widget.SwipeableViewPager;

/**
 * 切换页面不带动画的ViewPager，内部的SwipeableViewPager不参与滑动判断
 */

public class GameHubViewPage extends ViewPager {

    public GameHubViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // ViewPager asks canScroll whether a child can take a horizontal drag. Answering false for
        // a nested SwipeableViewPager makes this pager handle the swipe.
        return (v == this || !(v instanceof SwipeableViewPager)) && super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // 切换的时候不带动画
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,false);
    }
}
