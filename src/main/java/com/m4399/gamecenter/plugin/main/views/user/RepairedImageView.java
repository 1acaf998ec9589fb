/*
 * Image view that draws like a normal ImageView but catches and ignores any Exception thrown
 * during drawing, so a failing frame stops drawing instead of crashing. Its three constructors
 * pass straight through to ImageView.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RepairedImageView extends ImageView {

    public RepairedImageView(Context context) {
        super(context);
    }

    public RepairedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepairedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {}
    }
}
