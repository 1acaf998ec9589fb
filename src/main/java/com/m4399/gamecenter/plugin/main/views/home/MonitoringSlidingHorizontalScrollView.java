/*
 * After startScrollerTask is called, this scroll view polls its scroll position every scrollDelay
 * milliseconds until the position stops changing. It then reports the stop and whether it rests at
 * the start, at the end or in between. Content width is summed from the children once and cached.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

@SuppressWarnings("WeakerAccess")
public class MonitoringSlidingHorizontalScrollView extends HorizontalScrollView {
    private OnScrollStopListener scrollStopListener;
    /**
     * Sum of child widths; once it is positive it is never recomputed.
     */
    private int contentWidth = 0;
    private int scrollDelay = 100;
    private int lastScrollX;

    public void setOnScrollStopListener(OnScrollStopListener listener) {
        this.scrollStopListener = listener;
    }

    interface OnScrollStopListener {
        void onScrollStopped();

        void onScrolledToEnd();

        void onScrolledToStart();

        void onScrolledMiddle();
    }

    public MonitoringSlidingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each run compares the current position with the one seen a delay earlier. Equal means
     * stopped; otherwise it records the new position and reschedules itself.
     */
    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newPosition = getScrollX();
            if (lastScrollX - newPosition == 0) {
                if (scrollStopListener != null) {
                    scrollStopListener.onScrollStopped();

                    Rect rect = new Rect();
                    getDrawingRect(rect);
                    if (getScrollX() == 0) {
                        scrollStopListener.onScrolledToStart();
                    } else if (contentWidth + getPaddingLeft() + getPaddingRight() == rect.right) {
                        scrollStopListener.onScrolledToEnd();
                    } else {
                        scrollStopListener.onScrolledMiddle();
                    }
                }
            } else {
                lastScrollX = getScrollX();
                postDelayed(scrollerTask, scrollDelay);
            }
        }
    };

    public void startScrollerTask() {
        lastScrollX = getScrollX();
        postDelayed(scrollerTask, scrollDelay);

        // This runs before the delayed task first fires, so contentWidth is ready for the end
        // check.
        computeContentWidth();
    }

    private void computeContentWidth() {
        if (contentWidth > 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); ++i) {
            contentWidth += getChildAt(i).getWidth();
        }
    }
}
