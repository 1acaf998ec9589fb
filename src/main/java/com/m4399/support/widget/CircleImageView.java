/*
 * Extends a library circular image view with two changes: a gray tint while the view is both
 * enabled and pressed, and a draw step that swallows anything thrown.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;

/**
 * 圆形图片View，可用且被按下时显示灰色
 *
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        // Multiplying each channel by light gray's component darkens the image with no added
        // color.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(Color.LTGRAY, 0);
        int[] states = getDrawableState();
        boolean enabled = false;
        boolean pressed = false;
        // Both flags must be found in the current state set; either alone clears the tint.
        for (int s: states
             ) {
            if (s == android.R.attr.state_enabled){
                enabled = true;
            }
            else if (s == android.R.attr.state_pressed)
            {
                pressed = true;
            }
        }
        if (enabled && pressed) {
            setColorFilter(lightingColorFilter);
        } else {
            setColorFilter(null);
        }

        // The filter is set first so the parent's state handling runs with the new tint in place.
        super.drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Any Throwable while drawing is dropped, so that frame simply shows nothing for this
            // view.
            super.onDraw(canvas);
        } catch (Throwable e) {
        }
    }
}
