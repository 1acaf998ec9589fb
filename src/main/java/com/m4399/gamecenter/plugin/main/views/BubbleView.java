/*
 * Shows a guide image with a close button inside a RelativeLayout. It grows into view with an
 * overshooting scale animation and, while touched, enlarges itself by 10 percent unless scaling is
 * turned off.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 气泡View
 */
public class BubbleView extends RelativeLayout implements View.OnTouchListener {

    private ImageView backgroundView;
    private ImageView closeButton;
    /**
     * Only affects the press feedback in onTouch; animation runs regardless of it.
     */
    private boolean scaleEnabled = true;

    public BubbleView(Context context) {
        super(context);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 设置是否支持动画
     *
     * @param scaleEnabled 是否支持动画
     */
    public void setScale(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public ImageView getBubbleClose() {
        return closeButton;
    }

    private void init(Context context) {
        inflate(context, R.layout.m4399_view_bubble, this);
        backgroundView = (ImageView) findViewById(R.id.bubble_background);
        closeButton = (ImageView) findViewById(R.id.bubble_close);
        setOnTouchListener(this);
    }

    public void setGuideImage(int resId) {
        backgroundView.setImageResource(resId);
    }

    /**
     * pivotX and pivotY are fractions of the view's own size, so 0.5, 0.5 grows from the centre
     * and 0, 1 from the bottom-left corner. The scale goes from 0 to 1 and is shaped by the set's
     * interpolator over 600 ms.
     */
    public void animation(float pivotX, float pivotY) {
        BubbleInterpolator bubbleInterpolator = new BubbleInterpolator();
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(600);
        animationSet.setInterpolator(bubbleInterpolator);
        startAnimation(animationSet);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                if (scaleEnabled) {
                    // Keeping the parent from intercepting while pressed lets the matching UP or
                    // CANCEL reach this listener and undo the 1.1 scale.
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                    v.setScaleX(1.1f);
                    v.setScaleY(1.1f);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scaleEnabled) {
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Passes the event to the view's own touch handling and returns its result as the
        // listener's answer.
        return super.onTouchEvent(event);
    }

    private static class BubbleInterpolator extends OvershootInterpolator {
        @Override
        public float getInterpolation(float t) {
            // Shifts t by -0.82 and evaluates a cubic. t = 0 gives about 0.73, t = 0.33 peaks near
            // 1.075, t = 0.82 dips to 0.9 and t = 1 ends near 0.99. The bubble appears at about
            // three quarters size, overshoots and settles back.
            t -= 1.0f;
            t += 0.18f;
            return 0.9f + (t) * (t) * (3.0f * (t) + 2.2f);
        }
    }
}
