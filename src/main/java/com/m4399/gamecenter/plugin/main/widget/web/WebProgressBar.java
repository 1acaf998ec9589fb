/*
 * Draws a thin horizontal bar whose visible length comes from a left-anchored scale animation
 * rather than from the drawing code. onDraw always paints the full measured rectangle with a
 * horizontal two-colour gradient. Each progress request animates from the last reached value to
 * the new one. Requests that arrive while an animation runs are only stored in progress, and the
 * end listener chains one more animation toward the latest stored value. The constructors start
 * the bar toward 800 of the 1000 maximum, and reset() lets the next request start again from zero.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.skin.ResourceManager;

public class WebProgressBar extends View {

    /**
     * Progress units are divided by this maximum to get the scale factor, so 800 of 1000 shows the
     * bar at 80% of its width.
     */
    private int max = 1000;
    /**
     * Latest requested target; it can be ahead of what is on screen while an animation is still
     * running.
     */
    private int progress;
    private Paint paint;

    public WebProgressBar(Context context) {
        super(context);

        paint = new Paint();
        startSmoothAnimation(800);
    }

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        startSmoothAnimation(800);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        startSmoothAnimation(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LinearGradient linearGradient;
        Resources resources = getContext().getResources();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // With the shop theme on, the two gradient colours come from the theme's resource manager;
        // otherwise they come from the app's own colour resources under the same names.
        if (ShopThemeManager.getInstance().isNeedTurnOn()) {
            ResourceManager rm = ShopThemeManager.getResourceManager();
            int highLightColorValue = rm.getColor("btnBackgroundHightLight");
            int pressedColor = rm.getColor("btnBackgroundPressed");
            linearGradient = createGradient(highLightColorValue, pressedColor);
        } else {
            linearGradient = createGradient(
                    resources.getColor(R.color.btnBackgroundHightLight),
                    resources.getColor(R.color.btnBackgroundPressed));
        }
        paint.setShader(linearGradient);

        // The rectangle always covers the whole measured view, and the running ScaleAnimation
        // shrinks it horizontally to show the current fraction.
        canvas.drawRect(0, 0,
                WebProgressBar.this.getMeasuredWidth(),
                WebProgressBar.this.getMeasuredHeight(), paint);
    }

    private LinearGradient createGradient(int firstColor, int secondColor) {
        return new LinearGradient(0, 0, WebProgressBar.this.getMeasuredWidth(), 0, firstColor, secondColor, Shader.TileMode.CLAMP);
    }

    /**
     * The animation in flight; null until the first start and again after reset().
     */
    private ScaleAnimation animation;
    /**
     * Progress value the last finished animation reached, used as the next animation's starting
     * scale.
     */
    private int lastProgress;
    private boolean animationFinished;

    public void startSmoothAnimation(final int newProgress) {
        // Nothing starts for targets at or below the reached value, or while an animation is still
        // in flight. The end listener later retries with the stored progress, so the latest
        // request still gets animated.
        if (newProgress <= lastProgress || (animation != null && !animationFinished)) {
            return;
        }
        animationFinished = false;

        float fromSize = lastProgress / (float) max;
        float toSize = newProgress / (float) max;
        // The pivot is at (0, 0), so the bar grows from its left edge and the height scale stays
        // at 1.
        animation = new ScaleAnimation(fromSize, toSize, 1f, 1f, 0, 0);


        // The duration is 1.2 ms per progress unit. For example, going from 800 to 1000 gives 200
        // × 1.2 = 240 ms, and going from 0 to 800 gives 960 ms.
        int duration = (int) (1.2 * (newProgress - lastProgress));
        animation.setDuration(duration);
        // Fill-after keeps the bar at the end scale instead of snapping back to full width when
        // the animation stops.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag must be set before the chained call below, or that call would be
                // rejected by the in-flight guard.
                animationFinished = true;

                lastProgress = newProgress;
                startSmoothAnimation(progress);
                // After the maximum is reached, the held scale is removed.
                if (newProgress == getMax()) {
                    clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        startAnimation(animation);
    }

    /**
     * Clearing the reached value and the animation reference lets the next start animate again
     * from zero, even if an earlier animation never finished.
     */
    public void reset() {
        lastProgress = 0;
        animationFinished = false;
        animation = null;
    }
}
