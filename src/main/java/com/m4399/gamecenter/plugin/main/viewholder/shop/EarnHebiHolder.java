/*
 * Holds a shop list row whose only looked-up view is a button, which it hands to the caller
 * through a getter.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class EarnHebiHolder extends RecyclerQuickViewHolder {
    private TextView howGetHebiButton;

    public EarnHebiHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        howGetHebiButton = (TextView) findViewById(R.id.btn_how_get_hebi);
    }

    /**
     * Returns the button view found in initView, not a coin count, whatever the method name
     * suggests.
     */
    public TextView getEarnBoxCoins() {
        return howGetHebiButton;
    }
}
