/*
 * A list row holder with nothing to bind: initView looks up no views, so the row shows only its
 * inflated layout.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 广场<br/>
 *       -- 空视图
 */

public class EmptyHolder extends RecyclerQuickViewHolder {

    public EmptyHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {

    }
}
