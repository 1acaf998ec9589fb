/*
 * A list row holder that only wraps its item view, with no child views to look up or bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class EmptyViewHolder extends RecyclerQuickViewHolder {

    public EmptyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
    }
}
