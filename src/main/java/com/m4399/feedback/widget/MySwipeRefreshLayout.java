/*
 * SwipeRefreshLayout that decides whether its content can still scroll up, which controls whether
 * a downward drag starts a refresh. It looks up the content view by R.id.recycler_view on first
 * use, caches it, and throws if no such view exists.
 */
package com.m4399.feedback.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.m4399.feedback.R;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private View recyclerView;


    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        boolean ret;
        ensureRecyclerView();

        // Before Ice Cream Sandwich, list views are checked by position: a list is scrolled if its
        // first visible item is past index 0 or its top child sits above the top padding. Other
        // views are checked for a positive scrollY.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (recyclerView instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) recyclerView;
                ret = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView.getPaddingTop());
            } else {
                ret = recyclerView.getScrollY() > 0;
            }
        } else {
            // Direction -1 asks whether the view can scroll toward its top.
            ret = ViewCompat.canScrollVertically(recyclerView, -1);
        }
        return ret;
    }

    private void ensureRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recycler_view);
            if(recyclerView == null) throw new RuntimeException("必须提供 id recycler_view");
        }
    }
}
