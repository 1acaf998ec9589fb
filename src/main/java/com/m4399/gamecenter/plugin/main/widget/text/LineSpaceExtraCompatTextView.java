/*
 * Trims the blank strip that line spacing leaves below the last line: getSpaceExtra measures it
 * from the layout, and onMeasure takes it off the height the TextView measured.
 */
package com.m4399.gamecenter.plugin.main.widget.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;

/**
 * 测量时从高度中去掉最后一行下方多出的行间距.
 */
public class LineSpaceExtraCompatTextView extends EmojiTextView {
    /**
     * Reused by getSpaceExtra so each measure pass fills the same Rect.
     */
    private Rect lastLineBounds = new Rect();

    public LineSpaceExtraCompatTextView(Context context) {
        this(context, null);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineSpaceExtraCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSpaceExtra() {
        int spaceExtra = 0;
        int lastLineNum = getLineCount() - 1;
        if (lastLineNum >= 0) {
            Layout layout = getLayout();
            int baseLine = getLineBounds(lastLineNum, lastLineBounds);
            // Trims only when the content height equals the full layout height, so a view whose
            // height the measure spec forced to another value is left alone.
            if ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) == layout.getHeight()) {
                int descent = layout.getPaint().getFontMetricsInt().descent;//descent即文本基线到文本的最底部的距离
                // The gap between the line's bottom and the glyphs' bottom; for example, baseline
                // 40, descent 8 and bottom 56 give 8.
                spaceExtra = lastLineBounds.bottom - (descent + baseLine);
            }
        }
        return spaceExtra;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no lines getSpaceExtra returns 0, and the height stays as measured.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - getSpaceExtra());
    }
}
