/*
 * Row holder that only exposes its root RelativeLayout, with id parent, so the owner can attach a
 * click handler. setOnClickListener forwards to that layout, so it works only after initView has
 * found it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 父 item 布局
 */
public class ParentLayoutViewHolder extends RecyclerQuickViewHolder {

    private RelativeLayout parentLayout;

    public ParentLayoutViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        parentLayout = (RelativeLayout) findViewById(R.id.parent);
    }

    public void setOnClickListener(View.OnClickListener listener){
        parentLayout.setOnClickListener(listener);
    }
}
