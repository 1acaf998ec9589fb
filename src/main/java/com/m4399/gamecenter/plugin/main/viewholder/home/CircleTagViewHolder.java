/*
 * Binds one circle tag cell in a grid layout: a round avatar loaded from the model's icon URL,
 * with the default avatar as placeholder, and the tag's name.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.GridViewLayout;

/**
 * 圈子标签
 */
public class CircleTagViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    
    private CircleImageView avatarView;
    private TextView nameView;

    public CircleTagViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R.id.civ_tag);
        nameView = (TextView) findViewById(R.id.tv_tag);
    }

    public void bindView(CircleTagModel model) {
        // A null model leaves the cell showing whatever it held before.
        if (model != null){
            this.setImageUrl(avatarView, model.getIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar)
                    .setText(nameView, model.getName());
        }
    }
}
