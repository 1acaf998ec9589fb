/*
 * Binds one cell of the point wall from a PointWallModel. A model flagged as "more" shows a fixed
 * placeholder title in light grey on a plain background; any other model shows its own title in
 * dark grey on a selector background. The logo is loaded from the model's image URL, or set to a
 * fixed "more" icon when the URL is empty.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.makemoney.PointWallModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 积分墙模块
 */
public class PointWallViewHolder extends RecyclerQuickViewHolder {
    private TextView titleText;
    private TextView flag;
    private ImageView logo;
    private View contentView;

    public PointWallViewHolder(Context context, View itemRootView) {
        super(context, itemRootView);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_menu_name);
        logo = (ImageView) findViewById(R.id.tv_menu_logo);
        flag = (TextView) findViewById(R.id.flag);
        contentView = findViewById(R.id.v_content);
    }

    public void bindView(PointWallModel model){
        //积分墙
        if(model.getIsMore()){
            setText(titleText, R.string.pointwall_expect);
            setTextColor(titleText, getContext().getResources().getColor(R.color.hui_cccccc));
            setBackgroundResource(contentView, R.drawable.m4399_patch9_category_list_cell_tag_bg_nor);
        }else{
            setText(titleText, model.getTitle());
            setTextColor(titleText, getContext().getResources().getColor(R.color.hui_404040));
            setBackgroundResource(contentView, R.drawable.m4399_xml_selector_category_list_tag_bg);
        }

        // The logo choice depends only on the URL, not on getIsMore; both null and empty URLs give
        // the "more" icon.
        if(!TextUtils.isEmpty(model.getImageUrl())){
            // Load errors are printed and swallowed so binding still finishes.
            try {
                setImageUrl(logo, model.getImageUrl(), R.mipmap.m4399_png_pointwall_list_icon_default);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else {
            setImageResource(logo, R.mipmap.m4399_png_pointwall_list_icon_more);
        }
    }
}
