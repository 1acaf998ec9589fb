package com.m4399.support.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 页面使用的下拉刷新布局
 */
public class PtrSwipeRefreshLayout extends MySwipeRefreshLayout {

    public PtrSwipeRefreshLayout(Context context) {
        super(context);
    }

    public PtrSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the spinner only; the caller starts the load itself.
     */
    public void autoRefresh() {
        setRefreshing(true);
    }

    public void refreshComplete() {
        setRefreshing(false);
    }
}
