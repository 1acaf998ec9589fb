/*
 * Shows one tab on the family tag page: its title, and a selected or unselected look taken from
 * the model on each bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 家族标签页面tag
 */

public class FamilyTagViewHolder extends RecyclerQuickViewHolder {

    private TextView titleView;
    private View selectLineView;

    public FamilyTagViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        selectLineView = findViewById(R.id.v_select_line);
    }

    /**
     * 设置标题
     */
    private void setTitle(String name) {
        titleView.setText(name);
    }

    /**
     * 设置选中
     */
    private void applySelectedState(boolean isSelected) {
        // Selected tabs get bai_ffffff, transparent_alpha_de text and a hidden line. Unselected
        // tabs get hui_f8f8f8, hui_757575 text and a visible line. Both branches set all three, so
        // a reused holder never keeps the previous look.
        if (isSelected) {
            titleView.setBackgroundResource(R.color.bai_ffffff);
            titleView.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_de));
            selectLineView.setVisibility(View.GONE);
        } else {
            titleView.setBackgroundResource(R.color.hui_f8f8f8);
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_757575));
            selectLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定数据
     */
    public void bindView(FamilyTagModel model) {
        // The model must not be null; the title is set first, then the selected state.
        setTitle(model.getName());
        applySelectedState(model.isSelected());
    }

}
