/*
 * Shows one recommended topic as an image with its name underneath. The layout is inflated in the
 * constructor, and setData fills both views from a SpecialInfoBaseModel. The parent strip creates
 * a new cell for each item and attaches the click handler to the whole cell.
 */
package com.m4399.gamecenter.plugin.main.views.special;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.support.utils.ImageProvide;

/**
 * 针对专题游戏详情中其他专题的推荐的 单元格
 */

public class SpecialRecommendViewCell extends RelativeLayout {

    private ImageView iconView;
    private TextView nameView;

    public SpecialRecommendViewCell(Context context) {
        super(context);
        initView();
    }

    public SpecialRecommendViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.m4399_view_special_detail_recommend_cell, this);
        iconView = (ImageView) findViewById(R.id.iv_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        // Blocks focus to the child views, so focus goes to the cell itself, which holds the click
        // listener.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 填充数据
     *
     * @param model
     */
    public void setData(SpecialInfoBaseModel model) {
        // The image comes from getOldPicUrl, with a default placeholder shown until it loads.
        ImageProvide.with(getContext()).load(model.getOldPicUrl())
                .wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .asBitmap()
                .into(iconView);
        nameView.setText(model.getName());
    }
}
