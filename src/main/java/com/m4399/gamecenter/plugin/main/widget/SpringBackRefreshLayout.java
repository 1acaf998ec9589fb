/*
 * Intercepts touch events before the children see them. An upward move while the list cannot
 * scroll further down starts a drag, and from then on moves set the offset until it returns to
 * zero or the finger lifts. setOffset is the one place that translates both the list's direct
 * child and the bottom view and tracks the full state, so the drag and the spring-back animation
 * report through the same listener calls. None of this runs unless a bottom view is set, the
 * recycler_view id is found and spring-back is enabled.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.PtrSwipeRefreshLayout;

/**
 * Pull-to-refresh layout that also lets the list be dragged up past its end. The bottom view,
 * placed under the list, slides in with the drag (damped, at most its drag height). Reaching the
 * full height reports onDragFull(true); releasing there reports onRefresh. Then both spring back.
 */
public class SpringBackRefreshLayout extends PtrSwipeRefreshLayout {
    private static final float DAMPING = 0.5f;

    private View bottomView;
    private int bottomHeight;
    private boolean springBackEnable = true;
    private RefreshListener refreshListener;
    private float lastY;
    private float offset;
    /**
     * True from the first upward drag move until the offset returns to 0 or the gesture ends.
     */
    private boolean dragging;
    /**
     * The last full state sent to onDragFull, so the listener hears only changes.
     */
    private boolean dragFull;

    public SpringBackRefreshLayout(Context context) {
        super(context);
    }

    public SpringBackRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomView(View view, int height) {
        // Replacing removes the old view, so only one bottom view is laid out.
        if (bottomView != null) {
            removeView(bottomView);
        }
        bottomView = view;
        bottomHeight = height;
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setSpringBackEnable(boolean enable) {
        this.springBackEnable = enable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bottomView != null) {
            // Runs after super so the measured width is known; the height is forced to the given
            // drag height.
            bottomView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null) {
            // Sits just below the visible area until the drag moves it up.
            bottomView.layout(0, bottom - top, right - left, bottom - top + bottomHeight);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View list = findViewById(R.id.recycler_view);
        if (bottomView == null || list == null || !springBackEnable) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Once dragging has started, moves in either direction adjust the offset, not only
                // upward ones.
                if (dragging || (dy < 0 && !ViewCompat.canScrollVertically(list, 1))) {
                    dragging = true;
                    // Example: offset 0 and dy = -40 give 0 + 20 = 20, clamped to between 0 and
                    // the bottom height.
                    setOffset(Math.max(0, Math.min(bottomHeight, offset - dy * DAMPING)));
                    // Back at 0, the drag ends and later moves go to the children again.
                    if (offset == 0) {
                        dragging = false;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // onRefresh fires only when the offset was full at release; a shorter drag
                    // just springs back.
                    if (dragFull && refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    springBack();
                    // The children saw the press but not the drag, so they get a cancel.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void springBack() {
        ValueAnimator animator = ValueAnimator.ofFloat(offset, 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setOffset, so dropping below full reports
                // onDragFull(false).
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        View target = findTarget();
        if (target != null) {
            target.setTranslationY(-offset);
        }
        bottomView.setTranslationY(-offset);
        // The height check stops a zero-height bottom view, whose offset is clamped to 0, from
        // counting as full.
        boolean full = bottomHeight > 0 && offset >= bottomHeight;
        if (full != dragFull) {
            dragFull = full;
            if (refreshListener != null) {
                refreshListener.onDragFull(full);
            }
        }
    }

    /**
     * The direct child holding the list.
     */
    private View findTarget() {
        View view = findViewById(R.id.recycler_view);
        // Walks up the parents to the view whose parent is this layout; returns null if the list
        // is not inside it.
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    public interface RefreshListener {
        void onRefresh();

        void onDragFull(boolean dragFull);
    }
}
