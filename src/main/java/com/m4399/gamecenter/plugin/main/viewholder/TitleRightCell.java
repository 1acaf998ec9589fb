/*
 * Title row for a RecyclerView, with optional right-hand text. initView finds the three views, and
 * bindView sets the title and decides both the right label's visibility and the row background.
 * setMargin changes the outer margins of the parent layout.
 */
package com.m4399.gamecenter.plugin.main.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class TitleRightCell extends RecyclerQuickViewHolder {

    private TextView titleView;
    private TextView titleRightView;
    private LinearLayout parentLayout;

    public TitleRightCell(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleRightView = (TextView) findViewById(R.id.tv_title_right);
        parentLayout = (LinearLayout) findViewById(R.id.rl_cell_parent);
    }

    /**
     * 设置外边距
     */
    public void setMargin(int left, int top, int right, int bottom) {
        // The cast expects parentLayout's params to be RecyclerView.LayoutParams, as they are when
        // it is the item's root view.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(left, top, right, bottom);
            parentLayout.setLayoutParams(layoutParams);
        }
    }

    public void bindView(String title, String... rightTitle) {
        titleView.setText(title);
        // Only exactly one non-empty right title shows the label with the clickable selector
        // background. For example, bindView("A") passes an empty array, so the label is hidden and
        // the row gets a white background, as it does with an empty string or with two or more
        // values.
        if (rightTitle != null
                && rightTitle.length == 1) {
            parentLayout.setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
            String s = rightTitle[0];
            if (!TextUtils.isEmpty(s)) {
                titleRightView.setVisibility(View.VISIBLE);
                titleRightView.setText(s);
            } else {
                titleRightView.setVisibility(View.GONE);
                parentLayout.setBackgroundResource(R.color.bai_ffffff);
            }
        } else {
            titleRightView.setVisibility(View.GONE);
            parentLayout.setBackgroundResource(R.color.bai_ffffff);
        }

    }

}
