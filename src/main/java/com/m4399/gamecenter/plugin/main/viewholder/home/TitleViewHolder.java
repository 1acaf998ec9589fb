/*
 * Holds a single title TextView for a list row and sets its text on bind; initView must run first
 * so the view is found.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class TitleViewHolder extends RecyclerQuickViewHolder {

    private TextView titleView;

    public TitleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public void bindView(String title) {
        titleView.setText(title);
    }
}
