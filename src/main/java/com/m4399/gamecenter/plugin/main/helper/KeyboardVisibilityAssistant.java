package com.m4399.gamecenter.plugin.main.helper;

import android.app.Activity;

import com.m4399.gamecenter.plugin.main.util.ViewVisibilityObserver;

/**
 * 监听 Activity 软键盘的弹出和收起
 */
public class KeyboardVisibilityAssistant {

    public interface OnKeyboardListener {
        void onKeyboardListener(boolean visible);
    }

    public static void assistActivity(Activity activity, final OnKeyboardListener listener) {
        new ViewVisibilityObserver().registerView(activity.findViewById(android.R.id.content))
                .setVisibilityListener(new ViewVisibilityObserver.VisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean isShown) {
                        listener.onKeyboardListener(isShown);
                    }
                });
    }
}
