/*
 * A placeholder list row that finds no child views and binds no data, so the item view shows only
 * what its layout already contains.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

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
