/*
 * Consumes touches that reach this layout unhandled unless they land inside the visible rectangle
 * of the RecyclerView passed to setRecyclerView, which must be set before the first touch arrives.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 自定义LinearLayout的触摸事件
 *
 */

public class InterceptLinearLayout extends LinearLayout {

    private RecyclerView recyclerView;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean interceptRet;
        Rect rect = new Rect();
        recyclerView.getLocalVisibleRect(rect);
        Point point = new Point((int) event.getX(), (int) event.getY());
        // The point uses this layout's event coordinates and the rectangle comes from
        // getLocalVisibleRect; a point inside gives false, leaving the event unconsumed so it goes
        // back up to the parent.
        interceptRet = !rect.contains(point.x, point.y);

        return interceptRet;
    }
}
