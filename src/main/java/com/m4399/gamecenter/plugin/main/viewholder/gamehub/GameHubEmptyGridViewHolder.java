/*
 * Grid cell holder that binds nothing: initView is empty, so the cell shows only what its inflated
 * layout already draws.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.support.widget.GridViewLayout;

public class GameHubEmptyGridViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

    public GameHubEmptyGridViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
    }
}
