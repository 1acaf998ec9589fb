package com.m4399.support.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新布局：可报告下拉过程（onMoveListenenr），下拉达到使用方的条件时不触发刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * SwipeRefreshLayout moves its spinner by half the finger distance.
     */
    private static final float DRAG_RATE = .5f;

    private onMoveListenenr onMoveListener;
    private OnRefreshListener onRefreshListener;
    private boolean isReachUserCondition;
    /**
     * Whether the condition held when the finger was lifted; the refresh callback comes later,
     * after the spinner animation.
     */
    private boolean releasedAtCondition;
    private boolean moving;
    private float downY;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A pull released while the user's condition is reached (for example a pull that opened a page)
     * ends the spinner instead of calling the refresh listener.
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        super.setOnRefreshListener(listener == null ? null : new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (releasedAtCondition) {
                    setRefreshing(false);
                } else {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setIsReachUserCondition(boolean isReachUserCondition) {
        this.isReachUserCondition = isReachUserCondition;
    }

    public void setOnMoveListener(onMoveListenenr listener) {
        onMoveListener = listener;
    }

    /**
     * offsetY passed to onMove is the pull distance plus |offset|, offset being the spinner's
     * start offset, so at rest offsetY equals |offset|.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            releasedAtCondition = isReachUserCondition;
        }
        if (onMoveListener != null && isEnabled()) {
            int offset = getProgressViewStartOffset();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    float pull = (ev.getY() - downY) * DRAG_RATE;
                    if (pull > 0 && !canChildScrollUp()) {
                        if (!moving) {
                            moving = true;
                            onMoveListener.onMoveStart();
                        }
                        onMoveListener.onMove(pull + Math.abs(offset), offset, pull / getProgressViewEndOffset(), true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moving) {
                        moving = false;
                        onMoveListener.onMove(Math.abs(offset), offset, 0, false);
                        onMoveListener.onMoveEnd();
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface onMoveListenenr {
        void onMove(float offsetY, int offset, float percent, boolean isViewMoving);

        void onMoveStart();

        void onMoveEnd();
    }
}
