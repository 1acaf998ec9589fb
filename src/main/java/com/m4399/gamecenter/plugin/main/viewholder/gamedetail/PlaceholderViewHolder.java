/*
 * A view holder for an item view that needs no lookups or binding: initView is empty and the class
 * has no bind method.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PlaceholderViewHolder extends RecyclerQuickViewHolder {
    public PlaceholderViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {

    }
}
