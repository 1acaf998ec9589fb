/*
 * Adds no behavior to View; only its distinct type matters.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.view.View;

/**
 * 4.4 上画在状态栏下的色块；StatusBarHelper 按类型找回已添加的那个
 */
public class StatusBar extends View {
    public StatusBar(Context context) {
        super(context);
    }
}
