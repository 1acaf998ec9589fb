/*
 * Holds the end-of-list row of a paged list; initView is empty, so it binds no views.
 */
package com.m4399.support.quick;

import android.content.Context;
import android.view.View;

/**
 * 分页列表到底显示
 */

public class RecyclerNoMoreHolder extends RecyclerQuickViewHolder {
    public RecyclerNoMoreHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
    }
}
