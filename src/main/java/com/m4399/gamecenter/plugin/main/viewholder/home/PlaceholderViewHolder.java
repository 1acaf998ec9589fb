/*
 * Holder with no views to find or bind; it occupies a list slot with its item view as given.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 占位用的空ViewHolder
 */
public class PlaceholderViewHolder extends RecyclerQuickViewHolder {
    public PlaceholderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {

    }
}
