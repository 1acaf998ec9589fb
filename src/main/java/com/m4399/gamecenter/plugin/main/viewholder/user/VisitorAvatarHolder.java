/*
 * Shows one visitor's avatar in a circular image view, loading the visitor's face URL with a
 * default avatar as placeholder.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * @description 访客头像ViewHolder
 */
public class VisitorAvatarHolder extends RecyclerQuickViewHolder  {

    private CircleImageView avatarView;

    public VisitorAvatarHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView)findViewById(R.id.mUserIcon);
    }

    /**
     * There is no tag check here, so each bind starts a new load into the same view.
     */
    public void bindView(UserInfoModel.Visitor.VisitorsData visitorsModel) {
        ImageProvide.with(getContext())
                .asBitmap()
                .load(visitorsModel.getSface())
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .into(avatarView);
    }

}
