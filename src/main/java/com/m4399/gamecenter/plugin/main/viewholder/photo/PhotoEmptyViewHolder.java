/*
 * Holds a picker list item that shows no data, so nothing is bound to it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.photo;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 图片选择器中不绑定数据的 item viewHolder
 */

public class PhotoEmptyViewHolder extends RecyclerQuickViewHolder {

    public PhotoEmptyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Empty because this item has no child views to look up.
     */
    @Override
    protected void initView() {

    }

}
