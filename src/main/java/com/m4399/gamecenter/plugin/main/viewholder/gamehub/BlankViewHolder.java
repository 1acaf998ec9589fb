/*
 * Holds an empty row: it looks up no views and binds no data, so the row shows only its inflated
 * layout.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 空白 ViewHolder.
 */

public class BlankViewHolder extends RecyclerQuickViewHolder {

    public BlankViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
    }
}
