/*
 * A list row holder with no bound data: initView looks up no views, so the row shows its layout
 * exactly as inflated.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class MakeMoneyEmptyViewHolder extends RecyclerQuickViewHolder {

    public MakeMoneyEmptyViewHolder(Context context, View itemRootView) {
        super(context, itemRootView);
    }

    @Override
    protected void initView() {

    }
}
