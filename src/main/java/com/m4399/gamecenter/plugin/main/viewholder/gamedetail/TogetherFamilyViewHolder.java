/*
 * Binds a play-together family card: avatar, name, either the tag list or a no-tags notice, and a
 * check button that opens the family detail page. initView finds the views and sets tag spacing
 * once. bindView fills the views and replaces the button's listener on each bind, capturing the
 * current model in the anonymous listener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherFamilyModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * 游戏详情首页 -- 一起玩家族
 */
public class TogetherFamilyViewHolder extends RecyclerQuickViewHolder {
    private CircleImageView familyIcon;
    private TextView familyName;
    private FlowLayout tagsLayout;
    private TextView noTagsView;

    public TogetherFamilyViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        familyIcon = (CircleImageView) findViewById(R.id.play_together_family_icon);
        familyName = (TextView) findViewById(R.id.play_together_tv_family_name);
        tagsLayout = (FlowLayout) findViewById(R.id.play_together_fl_family_tags);
        noTagsView = (TextView) findViewById(R.id.tv_family_no_tags);
        // Spacing is set once here, before bindView adds any tags.
        tagsLayout.setTagMargin(5f, 5f);
        tagsLayout.setTagPadding(4f, 4f);
    }

    public void bindView(final GameDetailTogetherFamilyModel model) {
        ImageProvide.with(getContext()).load(model.getIcon())
                .asBitmap().wifiLoad(true)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .into(familyIcon);
        familyName.setText(model.getName());

        // After each bind, exactly one of the tags layout and the no-tags text is visible.
        if (model.getTags().isEmpty()) {
            noTagsView.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.GONE);
        } else {
            noTagsView.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.setUserTag(model.getTags(), R.drawable.m4399_patch9_user_tag_bg);
        }

        // A new listener is created on each bind and replaces the earlier one, so a recycled card
        // always opens the family it now shows.
        findViewById(R.id.play_together_family_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The family detail page receives both the id and the name.
                bundle.putInt("intent.extra.family.id", model.getId());
                bundle.putString("intent.extra.family.name", model.getName());
                RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
            }
        });
    }
}
