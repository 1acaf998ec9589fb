/*
 * Flow layout that places children left to right in rows and wraps to a new row when a child would
 * pass the right edge, with a fixed 30 px gap around and between children. onMeasure measures each
 * child unconstrained and sizes the height by the row count, and onLayout applies the same
 * wrapping rule to place the children.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局（标签）
 */
public class WrappedTagLayout extends ViewGroup {
    private static final int MARGIN = 30;

    public WrappedTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrappedTagLayout(Context context) {
        super(context);
    }

    public WrappedTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int xPos = MARGIN;
        int currentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // For example, with width 300 and children 100 px wide, the first child goes at x 30
            // and the second at 160 (160 + 100 + 30 = 290 fits), and the third, starting from 290,
            // wraps to row 1 at x 30.
            if (xPos + childW + MARGIN > width) {
                currentHeight++;
                xPos = MARGIN;
            }
            int yPos = (childH + MARGIN) * currentHeight + MARGIN;
            child.layout(xPos, yPos, xPos + childW, yPos + childH);
            xPos += childW + MARGIN;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int xPos = MARGIN;
        int yPos = 0;
        int row = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each child reports its
            // natural size regardless of this layout's width.
            child.measure(0, 0);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            if (xPos + childW + MARGIN > width) {
                xPos = MARGIN + childW + MARGIN;
                row++;
            } else {
                xPos += (childW + MARGIN);
            }
            // The height uses the last child's height: the top gap plus rows times (height + 30),
            // so two rows of 40 px tags give 30 + 2 * 70 = 170. With no children it stays 0.
            yPos = MARGIN + row * (childH + MARGIN);
        }

        setMeasuredDimension(width, yPos);
    }
}
