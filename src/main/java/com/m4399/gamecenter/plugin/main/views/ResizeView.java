/*
 * A linear layout that passes each size change to an optional listener as the new and old height,
 * letting the host react when the layout is resized, for example by the keyboard showing or
 * hiding.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上下键盘显示，截取空白区域组件
 *
 */
public class ResizeView extends LinearLayout {

    private MeasureListener measureListener;

    public void setMeasureListener(MeasureListener measureListener) {
        this.measureListener = measureListener;
    }

    public ResizeView(Context context) {
        super(context);
    }

    public ResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes also call the listener, with equal heights.
        if(measureListener != null){
            measureListener.measureChange(h, oldh);
        }
    }

    public interface MeasureListener {
        void measureChange(int height, int oldHeight);
    }
}
