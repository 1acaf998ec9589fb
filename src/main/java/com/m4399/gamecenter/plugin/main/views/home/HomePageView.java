/*
 * ViewPager subclass for the home pages that always jumps to a page without animation. It treats
 * PluginCardRelativeLayout children as scrollable in its scroll check.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.support.widget.SwipeableViewPager;

public class HomePageView extends SwipeableViewPager {

    public HomePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean canScroll;
        // Reporting such a child as scrollable keeps a horizontal drag over it from being taken as
        // a page swipe.
        if (v instanceof PluginCardRelativeLayout) {
            canScroll = true;
        } else {
            canScroll = super.canScroll(v, checkV, dx, x, y);
        }
        return canScroll;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored, so page changes are always immediate.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);

    }
}
