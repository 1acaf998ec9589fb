/*
 * Renders a gift list section title from a GiftGameModel's header title, using one of two title
 * TextViews chosen by activity type. The right-side title is hidden on every bind. Any other model
 * type leaves the views unchanged.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.models.ServerModel;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 礼包列表标题
 */
public class GiftTitleViewHolder extends RecyclerQuickViewHolder {

    protected TextView mTvTitle;
    /**
     * Set through setActivityType and read only during bindView, so it must be set before binding
     * to take effect. It defaults to 0.
     */
    private int activityType;
    protected TextView mTvTitleOtherStyle;
    protected TextView mTvTitleRight;

    public GiftTitleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitleOtherStyle = (TextView) findViewById(R.id.tv_title_other_style);
        mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
    }

    public void bindView(ServerModel model) {
        if (model instanceof GiftGameModel) {
            mTvTitleRight.setVisibility(View.GONE);
            GiftGameModel category = (GiftGameModel) model;
            // Type 2 uses the alternate-style title. Any other value, including the default 0,
            // uses the standard title. After binding exactly one of the two is visible.
            if (activityType == 2) {
                mTvTitle.setVisibility(View.GONE);
                mTvTitleOtherStyle.setVisibility(View.VISIBLE);
                mTvTitleOtherStyle.setText(category.getHeaderTitle());
            } else {
                mTvTitleOtherStyle.setVisibility(View.GONE);
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText(category.getHeaderTitle());
            }
        }
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }
}
