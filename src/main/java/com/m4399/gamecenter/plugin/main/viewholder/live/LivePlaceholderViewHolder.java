/*
 * Holds an empty placeholder row. It looks up no views and has no bind method, so the item layout
 * is shown exactly as inflated.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 空的占位 ViewHolder
 */

public class LivePlaceholderViewHolder extends RecyclerQuickViewHolder {


    public LivePlaceholderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {

    }
}
