package com.m4399.gamecenter.plugin.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.controllers.tag.OverScrollStateListener;
import com.m4399.gamecenter.plugin.main.controllers.tag.OverScrollUpdateListener;

/**
 * Horizontal list that can be dragged past either end with damping and springs back on release.
 * States: 0 idle, 1 dragging past the start, 2 dragging past the end, 3 springing back. The state
 * listener gets (old state, new state); the update listener gets (state, offset), where the offset
 * is negative past the end.
 */
public class BizerRecycleView extends RecyclerView {
    private static final float DAMPING = 0.5f;

    private OverScrollUpdateListener updateListener;
    private OverScrollStateListener stateListener;
    private int state;
    private float lastX;
    private float offset;
    private ValueAnimator backAnimator;
    private ViewGroup parentViewGroup;

    public BizerRecycleView(Context context) {
        super(context);
    }

    public BizerRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverScrollUpdateListener(OverScrollUpdateListener listener) {
        this.updateListener = listener;
    }

    public void setOverScrollStateListener(OverScrollStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * The scrolling list this one sits in; it is kept from taking over a drag past the ends.
     */
    public void setParentViewGroup(ViewGroup parentViewGroup) {
        this.parentViewGroup = parentViewGroup;
    }

    /**
     * Stops the spring-back and lets go of the listeners and the parent.
     */
    public void setOnDestroy() {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        updateListener = null;
        stateListener = null;
        parentViewGroup = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                lastX = ev.getX();
                if (state == 1 || state == 2) {
                    float newOffset = offset + dx * DAMPING;
                    // Dragging back across the resting point ends the over-scroll.
                    if ((state == 1 && newOffset <= 0) || (state == 2 && newOffset >= 0)) {
                        setOffset(0);
                        setState(0);
                    } else {
                        setOffset(newOffset);
                    }
                    return true;
                }
                if (state == 0 && dx < 0 && !canScrollHorizontally(1)) {
                    setState(2);
                    setOffset(dx * DAMPING);
                    return true;
                }
                if (state == 0 && dx > 0 && !canScrollHorizontally(-1)) {
                    setState(1);
                    setOffset(dx * DAMPING);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == 1 || state == 2) {
                    springBack();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void springBack() {
        setState(3);
        backAnimator = ValueAnimator.ofFloat(offset, 0);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1f) {
                    setState(0);
                }
            }
        });
        backAnimator.start();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        setTranslationX(offset);
        if (updateListener != null) {
            updateListener.onOverScrollUpdate(state, offset);
        }
    }

    private void setState(int newState) {
        int oldState = state;
        state = newState;
        if (parentViewGroup != null) {
            parentViewGroup.requestDisallowInterceptTouchEvent(newState == 1 || newState == 2);
        }
        if (stateListener != null && oldState != newState) {
            stateListener.onOverScrollStateChange(oldState, newState);
        }
    }

}
