/*
 * Turns the successive first-visible positions of a LinearLayoutManager list into UP or DOWN
 * notifications, calling the listener only when the direction changes. setLayoutManager must be
 * called before onScrolled. onScrolled reads the top of the first attached child and compares both
 * position and offset against the values saved by the previous call.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

class ScrollDirectionDetector {

    public enum ScrollDirection {
        UP, DOWN
    }

    /**
     * Null until the first detected move, so the first real movement always notifies.
     */
    private ScrollDirection direction = null;
    private final OnScrollDirectionListener listener;

    public interface OnScrollDirectionListener {
        void onScrollDirectionChanged(ScrollDirection direction);
    }

    public ScrollDirectionDetector(OnScrollDirectionListener listener) {
        this.listener = listener;
    }

    private LinearLayoutManager layoutManager;

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public View getChildView(int index) {
        return layoutManager.getChildAt(index);
    }

    private int lastPosition;
    private int lastTop;

    public void onScrolled(int firstVisibleItem) {
        int top = 0;
        View child = getChildView(0);
        if (child != null) top = child.getTop();
        // Within the same item, a larger top means content moved toward the bottom, which is
        // reported as UP. For example, lastTop -40 and top -25 gives UP, and equal tops report
        // nothing.
        if (firstVisibleItem == lastPosition) {
            if (top > lastTop) {
                setDirectionUp();
            } else if (top < lastTop) {
                setDirectionDown();
            }
        } else {
            // When the first item changed, a smaller index is UP and a larger one is DOWN,
            // whatever the offsets.
            if (firstVisibleItem < lastPosition) {
                setDirectionUp();
            } else {
                setDirectionDown();
            }
        }

        lastTop = top;
        lastPosition = firstVisibleItem;
    }

    private void setDirectionDown() {
        if (direction != ScrollDirection.DOWN) {
            direction = ScrollDirection.DOWN;
            listener.onScrollDirectionChanged(ScrollDirection.DOWN);
        }
    }

    private void setDirectionUp() {
        if (direction != ScrollDirection.UP) {
            direction = ScrollDirection.UP;
            listener.onScrollDirectionChanged(ScrollDirection.UP);
        }
    }

}
