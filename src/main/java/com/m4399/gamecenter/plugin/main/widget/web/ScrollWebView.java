package com.m4399.gamecenter.plugin.main.widget.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Web view that reports its scrolling: every change, and reaching the top or the end of the page.
 */
public class ScrollWebView extends WebView {
    private OnScrollChangeListener scrollChangeListener;
    private boolean isDoSuperTouchEvent = true;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    /**
     * With false, a touch on the page keeps the parents from taking over the gesture, so the page
     * scrolls itself. The default true leaves touch handling as it is.
     */
    public void setIsDoSuperTouchEvent(boolean isDoSuperTouchEvent) {
        this.isDoSuperTouchEvent = isDoSuperTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDoSuperTouchEvent && event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener == null) return;
        // Every change is reported; reaching the top or the end is reported after it. The content
        // height is scaled to screen pixels before comparing with the scrolled bottom.
        scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        if (getScrollY() == 0) {
            scrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else if (getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 1) {
            scrollChangeListener.onPageEnd(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
