/*
 * ViewPager subclass that adds no behavior; both constructors only pass through, so layouts can
 * name this type.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可左右滑动切页的 ViewPager，页面布局统一使用的类型
 */
public class SwipeableViewPager extends ViewPager {
    public SwipeableViewPager(Context context) {
        super(context);
    }

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
