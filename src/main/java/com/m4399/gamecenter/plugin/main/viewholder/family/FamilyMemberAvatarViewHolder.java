/*
 * Shows one avatar in the add-member strip. A null model marks the more entry, which drops the
 * border and uses a fixed selector image.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

/**
 * 家族添加成员 用户头像
 * 
 */
public class FamilyMemberAvatarViewHolder extends RecyclerQuickViewHolder {
    private CircleImageView avatarView;
    public FamilyMemberAvatarViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R.id.user_icon);
    }

    public void bindView(FamilyMemberModel memberModel) {
        if (memberModel != null) {
            // Border width is set on both branches, since a recycled holder can switch between a
            // real member and the more entry.
            avatarView.setBorderWidth(1);
            setImageUrl(avatarView, memberModel.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        } else {
            avatarView.setBorderWidth(0);
            avatarView.setImageResource(R.drawable.m4399_xml_selector_at_friend_more);
        }
        setData(memberModel);
    }
}
