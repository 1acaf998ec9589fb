/*
 * Wraps one text child and sizes itself to the child's height minus the trailing spacing the child
 * reports, adding a little room when the text holds images.
 */
package com.m4399.gamecenter.plugin.main.widget.text;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;

/**
 * 文字内容区
 */
public class LineSpaceExtraContainer extends ViewGroup {

    /**
     * Kept between passes; when the text is not Spanned, it keeps the value from the previous
     * pass.
     */
    private int imageSpanPadding;

    public LineSpaceExtraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TextView textView = (TextView) getChildAt(0);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        // Child 0 must be a LineSpaceExtraCompatTextView; it is measured with this container's own
        // specs before its extra spacing is read.
        int spaceExtra = ((LineSpaceExtraCompatTextView) textView).getSpaceExtra();
        CharSequence text = textView.getText();
        if (text instanceof Spanned) {
            ImageSpan[] imageSpans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
            // This adds 1.5dp of extra height when any ImageSpan is present, and 0 otherwise.
            imageSpanPadding = imageSpans.length > 0 ? DensityUtils.dip2px(getContext(), 1.5f) : 0;
        }
        setMeasuredDimension(textView.getMeasuredWidth(), textView.getMeasuredHeight() - spaceExtra + imageSpanPadding);
        if(imageSpanPadding > 0) {
            ViewGroup viewGroup = (ViewGroup)getParent();
            // Copies this container's right padding onto the parent and keeps the parent's other
            // three paddings; the parent must be a ViewGroup.
            viewGroup.setPadding(viewGroup.getPaddingLeft(), viewGroup.getPaddingTop(), getPaddingRight(), viewGroup.getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child fills the whole measured area, including any image padding.
        getChildAt(0).layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
