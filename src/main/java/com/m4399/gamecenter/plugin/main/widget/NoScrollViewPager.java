/*
 * Stops a swipeable pager from being swiped while canScroll is false. Touch handling and
 * interception then both return false, so the pager neither moves nor takes touches from its
 * children. Scrolling is on by default and can be switched at any time.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.m4399.support.widget.SwipeableViewPager;

/**
 * 类说明：不可滑动的ViewPager
 */
public class NoScrollViewPager extends SwipeableViewPager {

    private boolean canScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    public boolean isCanScrollble() {
        return canScroll;
    }

    public void setCanScrollble(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
