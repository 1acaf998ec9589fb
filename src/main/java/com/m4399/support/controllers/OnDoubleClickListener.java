/*
 * Click listener that treats two clicks less than 500 ms apart as a double click and passes it to
 * onDoubleClick.
 */
package com.m4399.support.controllers;

import android.view.View;

/**
 * 双击点击事件监听
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {
    long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            onDoubleClick(v);
        }
        // Updated on every click, so three quick clicks fire onDoubleClick twice.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 双击事件处理
     *
     * @param v view
     */
    protected abstract void onDoubleClick(View v);
}
