/*
 * Holds an empty row in a family list; it looks up no child views and binds no data.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilyEmptyViewHolder extends RecyclerQuickViewHolder {
    public FamilyEmptyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override protected void initView() {

    }
}
