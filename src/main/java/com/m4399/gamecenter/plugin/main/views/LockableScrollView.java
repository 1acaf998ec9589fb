/*
 * A scroll view whose drag scrolling can be switched off, with an added timed smooth scroll driven
 * by its own Scroller. Every constructor creates the Scroller, and computeScroll advances it on
 * each draw; fling speed is cut to a quarter. While scrolling is disabled, the view neither
 * intercepts its children's touches nor accepts a gesture's down event.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 可以设置是否可以上下滑动的滚动条组件
 * <p>
 * 该组件可以通过设置{@link #setScrollingEnabled(boolean)}是否支持滚动
 */
public class LockableScrollView extends ScrollView {
    private boolean scrollingEnabled = true;

    // drives the slow smooth scroll
    private Scroller scroller;

    // scroll to the given x,y coordinates and takes time to do so
    public void smoothScrollToSlow(int x, int y, int duration) {
        // Turns an absolute target into a delta from the current offset; for example, at y 200 a
        // target of 500 gives dy 300.
        smoothScrollBySlow(x - getScrollX(), y - getScrollY(), duration);
    }

    // scroll by dx,dy over the given duration
    public void smoothScrollBySlow(int dx, int dy, int duration) {
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        // Invalidating triggers the redraw that calls computeScroll, which then moves the view
        // step by step.
        invalidate();
    }

    // advance the slow smooth scroll
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting frames until computeScrollOffset returns false, which means the
            // Scroller has finished.
            postInvalidate();
        }
        super.computeScroll();
    }

    // fling at a quarter of the velocity
    @Override
    public void fling(int velocityY) {
        // A fling of 4000 px/s travels as one of 1000 px/s.
        super.fling(velocityY / 4);
    }

    public LockableScrollView(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
    }

    public void setScrollingEnabled(boolean enabled) {
        this.scrollingEnabled = enabled;
    }

    public boolean isScrollable() {
        return this.scrollingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for the down event while disabled means the view does not claim
                // the gesture, so the rest of that gesture goes elsewhere.
                result = this.scrollingEnabled ? super.onTouchEvent(ev) : this.scrollingEnabled;
                break;
            default:
                result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.scrollingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
