/*
 * Holds a row view with no children to look up or bind, so its initView hook does nothing.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class EmptyViewHolder extends RecyclerQuickViewHolder {

    public EmptyViewHolder(Context context, View converView) {
        super(context, converView);
    }

    @Override
    protected void initView() {

    }

}
