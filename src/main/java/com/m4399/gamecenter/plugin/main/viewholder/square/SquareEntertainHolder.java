/*
 * Fills one entertainment cell in a grid with an icon, a name, a count and a description from
 * EntertainInfoModel. The count string is rendered as HTML through TextViewUtils, while the name
 * and description are set as plain text. bindView does not check the model for null, unlike the
 * other grid cells here, so callers must pass a model.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.EntertainInfoModel;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.widget.GridViewLayout;

/**
 * 娱乐模块Cell
 */
public class SquareEntertainHolder extends GridViewLayout.GridViewLayoutViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView numView;
    private TextView descView;

    public SquareEntertainHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_square_block_list_icon);
        nameView = (TextView) findViewById(R.id.tv_square_block_list_name);
        numView = (TextView) findViewById(R.id.tv_square_block_list_num);
        descView = (TextView) findViewById(R.id.tv_square_block_list_desc);
    }

    public void bindView(EntertainInfoModel model) {
        setImageUrl(iconView, model.getIcon(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        nameView.setText(model.getName());
        TextViewUtils.setViewHtmlText(numView, model.getNum());
        descView.setText(model.getDesc());
    }
}
