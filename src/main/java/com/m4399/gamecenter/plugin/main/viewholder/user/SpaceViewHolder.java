/*
 * A blank spacer row whose height the owner switches between 8 dp and zero, so the gap can be
 * hidden without removing the item.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class SpaceViewHolder extends RecyclerQuickViewHolder {

    public SpaceViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {

    }

    public void show(boolean isShow) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Collapsing to 0 keeps the row in the list while showing nothing; this assumes itemView
        // already has layout params.
        params.height = isShow ? DensityUtils.dip2px(getContext(), 8) : 0;
        // Setting the mutated params back asks the view to lay itself out again with the new
        // height.
        itemView.setLayoutParams(params);
    }
}
