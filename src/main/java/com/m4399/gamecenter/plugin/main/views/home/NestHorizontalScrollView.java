/*
 * This horizontal scroll view stops claiming a horizontal drag when it already rests at an edge
 * and the drag points past that edge. An ancestor can then take the gesture, such as a page
 * swipe-back. In every other case, touch interception is left to HorizontalScrollView.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.m4399.framework.utils.DeviceUtils;

/**
 *         6.0开启，页面右滑动返回
 *         <p>
 *         当可左右滑动的view在顶部，页面右滑动返回，可防止拦截view滚动事件
 */
public class NestHorizontalScrollView extends HorizontalScrollView {

    /**
     * X of the last ACTION_DOWN; drag distance is measured from here, not from the previous move.
     */
    private int lastTouchX;
    private int touchSlop; // 滑动距离最小值 如果小于这个值则不触发滑动

    public NestHorizontalScrollView(Context context) {
        super(context);
    }

    public NestHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestHorizontalScrollView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    /**
     * Called only from the three-argument constructor. With the other constructors touchSlop keeps
     * its initial 0, so any nonzero movement passes the slop check.
     */
    private void initTouchSlop() {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        int childCount = getChildCount();
        // With no child there are no edges to check.
        if (childCount < 1) {
            intercept = super.onInterceptTouchEvent(ev);
        } else {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = (int) ev.getX();
                    intercept = super.onInterceptTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) ev.getX() - lastTouchX;
                    if (Math.abs(dx) > touchSlop) {
                        int scrollX = getScrollX();
                        // A rightward drag at scroll 0 would move past the left edge.
                        if (dx > 0 && scrollX == 0) {
                            // 滑动到顶部 右滑
                            return false;
                        }

                        // The end test uses the screen width, not this view's width. A 1500 px
                        // child on a 1080 px screen counts as at the end once scrollX reaches 420.
                        int width = DeviceUtils.getDeviceWidthPixels(getContext());
                        int childWidth = getChildAt(0).getWidth();
                        if (dx < 0 && scrollX >= childWidth - width) {
                            // 滑动到底部 左滑
                            return false;
                        }

                    }
                // A move that passes neither edge check falls through to here, since the move case
                // has no break.
                default:
                    intercept = super.onInterceptTouchEvent(ev);
                    break;
            }
        }
        return intercept;
    }
}
