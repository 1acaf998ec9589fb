/*
 * A view holder that displays its item view exactly as inflated: initView looks up no children and
 * there is no bind method.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class BlankViewHolder extends RecyclerQuickViewHolder {

    public BlankViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {

    }
}
