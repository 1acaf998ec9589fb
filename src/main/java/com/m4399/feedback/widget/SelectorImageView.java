/*
 * Adds press feedback to an ImageView according to API level, as the Javadoc describes. All four
 * constructors call initRipple once the base view is built. Both image setters rewrap each new
 * image on 5.0 to 5.1, so changing the picture keeps the ripple. Below 5.0, drawableStateChanged
 * recomputes the colour filter and alpha on every state change.
 */
package com.m4399.feedback.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m4399.feedback.R;

/**
 * 带按压效果的ImageView
 * 5.0以下通过颜色滤镜模拟按压与禁用状态，5.0~5.1用水波纹包裹图片，6.0及以上使用水波纹前景
 */
public class SelectorImageView extends ImageView {
    /**
     * Read from resources through getContext(); field initializers run after the ImageView
     * constructor returns and before initRipple.
     */
    private final int rippleColor = ContextCompat.getColor(getContext(), R.color.ripple_material_light);

    public SelectorImageView(Context context) {
        super(context);
        initRipple();
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple();
    }

    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRipple();
    }

    /**
     * The four-argument super constructor exists only from 5.0, so this constructor must only be
     * used there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectorImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRipple();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initRipple() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // On 5.0 to 5.1 the current image, which may be null, becomes the ripple's content
                // layer, with a null mask.
                super.setImageDrawable(new RippleDrawable(ColorStateList.valueOf(rippleColor), getDrawable(), null));
            } else {
                // From 6.0 the image stays as it is, and the ripple is set as the view's
                // foreground with no content and no mask.
                super.setForeground(new RippleDrawable(ColorStateList.valueOf(rippleColor), null, null));
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setImageResource(resId);
        } else {
            // ContextCompat loads the resource, so it can be wrapped in the same way as a drawable
            // passed to setImageDrawable.
            super.setImageDrawable(new RippleDrawable(ColorStateList.valueOf(rippleColor), ContextCompat.getDrawable(getContext(), resId), null));
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null));
        }
    }


    protected void drawableStateChanged() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Multiplies each colour channel by 0xCC/0xFF (about 80%) and adds nothing, which
            // darkens the image while it is pressed.
            LightingColorFilter colorFilter = new LightingColorFilter(0xFFCCCCCC, 0x000000);
            int[] stateSet = getDrawableState();
            boolean enabled = false;
            boolean selected = false;
            // Scans the current state set once; selected here is set by state_pressed.
            for (int i : stateSet) {
                if (i == android.R.attr.state_enabled) {
                    enabled = true;
                } else if (i == android.R.attr.state_pressed) {
                    selected = true;
                }
            }
            if (enabled && selected) {
                //点击
                setColorFilter(colorFilter);
            } else if (!enabled) {
                //禁用
                setColorFilter(null);
                // setAlpha on a View exists from Honeycomb, so older devices keep full opacity
                // when disabled and only lose the filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setAlpha(0.2f);
                }
            } else {
                //其他
                setColorFilter(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setAlpha(1f);
                }
            }
        }
        // Runs last on every API level, so the base class still updates its drawables' states.
        super.drawableStateChanged();
    }
}
