/*
 * A NestedScrollView whose touch scrolling can be switched on and off. scrollEnabled starts false,
 * so touches are ignored until setScroll(true) is called.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GoodsScrollerView extends NestedScrollView {
    private boolean scrollEnabled;

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public GoodsScrollerView(Context context) {
        super(context);
    }

    public GoodsScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, super is never invoked and false is returned, so the touch is not
        // consumed here. Only onTouchEvent is gated; interception is left to the parent class.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
