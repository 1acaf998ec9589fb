/*
 * Shows a row of indicator dots. setCount creates one ImageView per item, all using the same
 * selector drawable, and marks the first as selected. setIndicatorPosition then moves the selected
 * flag from the stored position to the new one. setIndicatorStyle swaps the drawable on the
 * existing children without rebuilding them. The margin from setIndicatorMargin is read only when
 * rebuild runs, which happens only when the count changes.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.support.R;

public class IndicatorView extends LinearLayout {
    private int drawableRes = R.drawable.m4399_xml_selector_indicatorview;
    private int position;
    private int count;
    /**
     * Margin in dp, converted to pixels for each child in rebuild. The default of 5 gives 5 dp on
     * each side, so 10 dp between neighbouring dots.
     */
    private int margin = 5;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void rebuild() {
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getContext());
            img.setBackgroundResource(drawableRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtils.dip2px(getContext(), margin);
            lp.rightMargin = DensityUtils.dip2px(getContext(), margin);

            img.setLayoutParams(lp);

            addView(img);
        }

        // Selection resets to index 0 after every rebuild because the old children and their
        // selected flags are discarded. With a count of zero nothing is selected.
        if (getChildCount() != 0) {
            position = 0;
            getChildAt(0).setSelected(true);
        }
    }

    private void applyStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setBackgroundResource(drawableRes);
        }
    }

    public void setIndicatorMargin(int margin) {
        this.margin = margin;
    }

    /**
     * 设置图片的数量
     */
    public void setCount(int count) {
        if (count != this.count) {
            this.count = count;
            rebuild();
        }
    }

    /**
     * 设置当前选中的位置
     */
    public void setIndicatorPosition(int position) {
        if (position < getChildCount()) {
            // Clears the flag on the previously stored index before setting the new one, so the
            // selected look follows the stored position.
            getChildAt(this.position).setSelected(false);
            getChildAt(position).setSelected(true);
            this.position = position;
        }
    }

    /**
     * 设置指示器的样式
     */
    public void setIndicatorStyle(int drawableRes) {
        if (this.drawableRes != drawableRes) {
            this.drawableRes = drawableRes;
            applyStyle();
        }
    }
}
