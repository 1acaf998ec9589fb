/*
 * Holds a placeholder row: it looks up no views and binds nothing, so the row shows its inflated
 * layout unchanged.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 占位 ViewHolder.
 */

public class PlaceholderViewHolder extends RecyclerQuickViewHolder {

    public PlaceholderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
    }
}
