/*
 * Binds a compact family search row: icon, HTML-rendered name, member count shown as count/total,
 * description, and a certification badge shown only when the model has one.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.widget.CircleImageView;

/**
 * 家族搜索简单的视图
 * 
 */
public class FamilySearchSimpleViewHolder extends RecyclerQuickViewHolder {
    /** 家族头像 **/
    private CircleImageView iconView;
    /** 家族名称 **/
    private TextView nameView;
    /** 家族人数 **/
    private TextView countView;
    /** 家族说明 **/
    private TextView descView;
    /** 认证 **/
    private ImageView authenticationView;
    /** 底部线条 **/
    private View bottomLine;

    public FamilySearchSimpleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (CircleImageView) findViewById(R.id.civ_family_icon);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        countView = (TextView) findViewById(R.id.tv_family_count);
        descView = (TextView) findViewById(R.id.tv_family_desc);
        authenticationView = (ImageView) findViewById(R.id.iv_family_authentication);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void bindView(FamilySearchModel model) {
        setImageUrl(iconView, model.getIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        TextViewUtils.setViewHtmlText(nameView, model.getName());
        // Example: count 12 and total 50 give "12/50", which fills the family_member_count string.
        String countNum = model.getCount() + "/" + model.getTotal();
        countView.setText(getContext().getString(R.string.family_member_count, countNum));
        descView.setText(model.getDesc());
        // The badge is loaded and shown only when an icon URL is present; otherwise it is hidden,
        // so a recycled row drops an earlier badge.
        if (!TextUtils.isEmpty(model.getAuthenticationIcon())) {
            setImageUrl(authenticationView, model.getAuthenticationIcon(), -1);
            authenticationView.setVisibility(View.VISIBLE);
        } else {
            authenticationView.setVisibility(View.GONE);
        }
    }
}
