/*
 * Binds one home-screen block cell in a GridViewLayout. It switches between a filled entry and a
 * blank placeholder look, depending on whether the BlockModel is empty. initView must run before
 * bindView, because bindView writes to the four views it looks up. The same holder can be rebound
 * with either kind of model, so each branch rewrites the name view's size, margin and background.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.BlockModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 首页模块item处理
 */

public class BlockViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private ImageView iconView, redMarkerView;
    private TextView nameView;
    private RelativeLayout tagLayout;

    public BlockViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_tag_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        redMarkerView = (ImageView) findViewById(R.id.iv_red_marker);
        tagLayout = (RelativeLayout) findViewById(R.id.tag_layout);
    }

    /**
     * Both branches set the top margin, width, height and backgrounds, so a rebound cell never
     * keeps the other state's geometry. The icon and red marker are only touched for non-empty
     * models.
     */
    public void bindView(BlockModel model) {
        if (!model.isEmpty()) {
            Object url = iconView.getTag();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 4);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            nameView.setBackgroundColor(0);
            tagLayout.setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
            // The icon request runs when the plain view tag is null or differs from the image URL.
            // The URL itself is stored under the iv_tag_icon key.
            if (url == null || !url.equals(model.getImgUrl())) {
                iconView.setTag(R.id.iv_tag_icon, model.getImgUrl());
                setImageUrl(iconView, model.getImgUrl(), R.mipmap.m4399_png_common_placeholder_default_avatar);
            }
            setText(nameView, model.getTagName());
            redMarkerView.setVisibility(model.isShowNotice() ? View.VISIBLE : View.GONE);
        } else {
            // For an empty model, the name becomes a 40 by 12 dp grey bar with a 6 dp top margin,
            // on a white cell, in place of text.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 6);
            layoutParams.height = DensityUtils.dip2px(getContext(), 12);
            layoutParams.width = DensityUtils.dip2px(getContext(), 40);
            nameView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
            tagLayout.setBackgroundResource(R.drawable.bai_ffffff);
        }
    }
}
