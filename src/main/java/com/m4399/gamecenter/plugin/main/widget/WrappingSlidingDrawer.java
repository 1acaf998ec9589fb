/*
 * SlidingDrawer that sizes itself to wrap its handle and content instead of filling the space it
 * is given. The constructors read orientation and topOffset from the android attribute namespace.
 * onMeasure measures the handle and gives the content the remaining length along the sliding axis
 * minus topOffset. It then reports handle plus offset plus content along that axis, and the larger
 * of handle and content across it.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 设置了两个属性：
 * <p>
 * 1.垂直或水平方向 ：android:orientation="horizontal"
 * <p>
 * 2.水平或垂直位置 ：android:topOffset="@dimen/*"
 *
 */
public class WrappingSlidingDrawer extends SlidingDrawer {
    private boolean isVertical;
    private int topOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int orientation = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "orientation",
                SlidingDrawer.ORIENTATION_VERTICAL);
        topOffset = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "topOffset", 0);
        // When the attributes are absent, the defaults are vertical orientation and zero offset.
        isVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int orientation = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "orientation",
                SlidingDrawer.ORIENTATION_VERTICAL);
        topOffset = attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "topOffset", 0);
        isVertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The content's space is derived from the given size, so an UNSPECIFIED spec throws
        // instead of being measured.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED ||
                heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();

        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        if (isVertical) {
            // For example, vertical with 800 px available, a 60 px handle and a 40 px offset lets
            // the content take up to 700; a 300 px content then yields a measured height of 60 +
            // 40 + 300 = 400.
            int height = heightSpecSize - handle.getMeasuredHeight() - topOffset;

            // The parent's height mode is kept, so under EXACTLY the content is given exactly the
            // remaining height.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, heightSpecMode));
            heightSpecSize = handle.getMeasuredHeight() + topOffset + content.getMeasuredHeight();

            widthSpecSize = content.getMeasuredWidth();
            if (handle.getMeasuredWidth() > widthSpecSize) {
                widthSpecSize = handle.getMeasuredWidth();
            }
        } else {
            // The horizontal case mirrors the vertical one, with topOffset taken from the width.
            int width = widthSpecSize - handle.getMeasuredWidth() - topOffset;

            content.measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode), heightMeasureSpec);
            widthSpecSize = handle.getMeasuredWidth() + topOffset + content.getMeasuredWidth();

            heightSpecSize = content.getMeasuredHeight();
            if (handle.getMeasuredHeight() > heightSpecSize) {
                heightSpecSize = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }
}
