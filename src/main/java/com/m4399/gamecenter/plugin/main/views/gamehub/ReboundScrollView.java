/*
 * Makes a ScrollView whose single child can be dragged past the top or the bottom edge and then
 * springs back. onLayout records the child's laid-out bounds. dispatchTouchEvent checks the edges
 * on a down event, shifts the child by half the finger movement on move, and on up lays the child
 * back at its recorded bounds with a 300 ms animation. Every event is still passed to ScrollView,
 * so normal scrolling goes on.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView{

    /**
     * The first child, taken in onFinishInflate; while it is null, the view acts as a plain
     * ScrollView.
     */
    private View contentView;
    /**
     * The child's bounds after each layout: the base that drag offsets are added to, and the place
     * the child returns to on release.
     */
    private Rect originalRect = new Rect();

    /**
     * isAtTop holds the result of canScrollUp, and isAtBottom holds the result of canScrollDown.
     */
    private boolean isAtTop = false;
    private boolean isAtBottom = false;
    private boolean isMoved = false;

    private float downY;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(getChildCount() > 0){
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        super.onLayout(changed, l, t, r, b);

        if(contentView != null){
            originalRect.set(contentView.getLeft(),
                    contentView.getTop(),
                    contentView.getRight(),
                    contentView.getBottom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(contentView == null){
            return super.dispatchTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                isAtTop = canScrollUp();
                isAtBottom = canScrollDown();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if(isMoved){
                    // The child is laid out back at originalRect at once, while a 300 ms
                    // TranslateAnimation runs from the dragged top to originalRect.top.
                    TranslateAnimation animation = new TranslateAnimation(0,
                            0,
                            contentView.getTop(),
                            originalRect.top);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    contentView.layout(originalRect.left,
                            originalRect.top,
                            originalRect.right,
                            originalRect.bottom);
                    isAtTop = false;
                    isAtBottom = false;
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(isAtTop || isAtBottom){
                    int offset = (int) (ev.getY()-downY);
                    // Only drags away from the reached edge move the child, or any direction when
                    // both edges hold, as happens with content shorter than the view.
                    if((isAtTop && offset > 0) ||
                        ((isAtBottom && offset < 0) ||
                        (isAtBottom && isAtTop))){
                        // Halves the drag: an 80 px pull at the top moves the child 40 px.
                        offset *= 0.5;
                        contentView.layout(originalRect.left, originalRect.top+offset, originalRect.right, originalRect.bottom+offset);
                        isMoved = true;
                    }
                }else {
                    // Before an edge is reached, downY keeps being reset, so the offset counts
                    // from the moment an edge is reached.
                    downY = ev.getY();
                    isAtTop = canScrollUp();
                    isAtBottom = canScrollDown();
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean canScrollDown(){
        // True when the viewport bottom, height plus scrollY, reaches or passes the child's
        // height, that is, when scrolled to the end.
        if(contentView.getHeight() <= (getHeight() + getScrollY())){
            return true;
        }
        return false;
    }

    private boolean canScrollUp(){
        // True at scrollY 0, or when the child is shorter than height plus scrollY.
        if(getScrollY() == 0 || contentView.getHeight() < (getHeight() + getScrollY())){
            return true;
        }
        return false;
    }

}
