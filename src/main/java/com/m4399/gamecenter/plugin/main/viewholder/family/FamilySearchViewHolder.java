/*
 * Binds a family search result from a BaseFamilyModel. Icon and name are set for any model. Member
 * count, HTML description, certification badge and tags are set only for a FamilySearchModel, and
 * activity points only when it is also a FamilyMoreModel. Tag margin and padding are fixed once in
 * initView.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.BaseFamilyModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMoreModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

/**
 * Family 搜索 列表视图
 * 
 */
public class FamilySearchViewHolder extends RecyclerQuickViewHolder {
    /** 家族头像 **/
    private CircleImageView iconView;
    /** 家族名称 **/
    private TextView nameView;
    /** 家族人数 **/
    private TextView countView;
    /** 家族活跃点 **/
    private TextView activePointView;
    /** 家族说明 **/
    private TextView descView;
    /** 认证 **/
    private ImageView authenticationView;
    /** 标签 **/
    private FlowLayout tagsLayout;

    public FamilySearchViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (CircleImageView) findViewById(R.id.civ_family_icon);
        nameView = (TextView) findViewById(R.id.tv_family_name);
        countView = (TextView) findViewById(R.id.tv_family_count);
        activePointView = (TextView) findViewById(R.id.tv_family_active_point);
        descView = (TextView) findViewById(R.id.tv_family_desc);
        authenticationView = (ImageView) findViewById(R.id.iv_family_authentication);
        tagsLayout = (FlowLayout) findViewById(R.id.tags_view);
        tagsLayout.setTagMargin(5f, 5f);
        tagsLayout.setTagPadding(4f, 4f);
    }

    public void bindView(BaseFamilyModel familyModel) {
        setImageUrl(iconView, familyModel.getIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        // The name is set as plain text, unlike the description below, which is parsed as HTML.
        nameView.setText(familyModel.getName());
        if (familyModel instanceof FamilySearchModel) {
            FamilySearchModel searchModel = (FamilySearchModel) familyModel;
            // Example: 8 of 30 members becomes "8/30" inside the member count string.
            String countNum = searchModel.getCount() + "/" + searchModel.getTotal();
            countView.setText(getContext().getResources().getString(R.string.family_member_count, countNum));
            descView.setText(Html.fromHtml(familyModel.getDesc()));
            if (TextUtils.isEmpty(searchModel.getAuthenticationIcon())) {
                authenticationView.setVisibility(View.GONE);
            } else {
                authenticationView.setVisibility(View.VISIBLE);
                setImageUrl(authenticationView, searchModel.getAuthenticationIcon(), -1);
            }
            // Only a FamilyMoreModel shows activity points, formatted with its point count.
            if (familyModel instanceof FamilyMoreModel) {
                FamilyMoreModel moreModel = (FamilyMoreModel) familyModel;
                activePointView.setVisibility(View.VISIBLE);
                activePointView.setText(getContext().getResources().getString(R.string.family_active_point,moreModel.getFamilyActivePointCount()));
            }

            // Tags go to the FlowLayout with the shared tag background only when the list has
            // entries; an empty list hides the layout.
            if (!searchModel.getTagList().isEmpty()) {
                tagsLayout.setUserTag(searchModel.getTagList(), R.drawable.m4399_patch9_tags_bg);
                tagsLayout.setVisibility(View.VISIBLE);
            } else {
                tagsLayout.setVisibility(View.GONE);
            }
        }
    }
}
