/*
 * Shows or hides a single divider. bindView hides it when the given size is exactly 1 and shows it
 * for any other value, including 0.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 分割线
 */

public class DivisionLineViewHolder extends RecyclerQuickViewHolder {
    private View divisionLine;

    public DivisionLineViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        divisionLine = findViewById(R.id.view_division_line);
    }

    public void bindView(int size) {
        divisionLine.setVisibility(size == 1 ? View.GONE : View.VISIBLE);
    }
}
