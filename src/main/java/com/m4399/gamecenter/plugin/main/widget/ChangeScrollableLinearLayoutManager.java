/*
 * Lets a caller freeze vertical scrolling of the list without changing its orientation.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager whose vertical scrolling can be switched off and on.
 */
public class ChangeScrollableLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public ChangeScrollableLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold; with a horizontal orientation the flag has no effect.
        return scrollEnabled && super.canScrollVertically();
    }
}
