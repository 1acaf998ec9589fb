/*
 * Hides the keyboard whenever a touch starts anywhere in this layout, including over its children,
 * through the listener given to setKeyboardHideListener.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.controllers.chat.KeyboardListener;

/**
 * 自定义RelativeLayout的触摸事件，主要是触摸屏幕收起键盘
 *
 */

public class InterceptTouchRelativeLayout extends RelativeLayout {

    private KeyboardListener keyboardListener;

    public InterceptTouchRelativeLayout(Context context) {
        super(context);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event triggers hiding, so this happens once per gesture; with no listener
        // set nothing is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && keyboardListener != null) {
            keyboardListener.keyboardHide();
        }
        // Returning the base result leaves delivery to children unchanged, so the tapped child
        // still receives the touch.
        return super.onInterceptTouchEvent(ev);
    }

    public void setKeyboardHideListener(KeyboardListener listener) {
        keyboardListener = listener;
    }
}
