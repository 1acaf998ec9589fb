/*
 * Follows layout passes of one view's tree to report the soft keyboard showing and hiding.
 * registerView must run first, because onGlobalLayout reads the stored view. Each pass compares
 * the visible frame's bottom with the root view's height, and the listener is called only when the
 * state flips.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘在某个视图所在窗口上的弹出和收起：可见区域底部比窗口高出四分之一以上即算弹出
 */
public class ViewVisibilityObserver implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isShown);
    }

    private View view;
    /**
     * Starts false, so a first layout pass with the keyboard hidden reports nothing.
     */
    private boolean shown;
    private VisibilityListener listener;

    public ViewVisibilityObserver registerView(View view) {
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        view.getWindowVisibleDisplayFrame(visibleFrame);
        int rootHeight = view.getRootView().getHeight();
        // For a root of 1920 px, a visible bottom of 1000 leaves a gap of 920, which is over 480,
        // so the keyboard counts as shown. A bottom of 1800 leaves 120, which counts as hidden.
        boolean nowShown = rootHeight - visibleFrame.bottom > rootHeight / 4;
        if (nowShown != shown) {
            shown = nowShown;
            if (listener != null) {
                listener.onVisibilityChanged(shown);
            }
        }
    }
}
