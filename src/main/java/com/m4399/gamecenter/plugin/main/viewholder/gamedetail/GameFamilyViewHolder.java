/*
 * Fills a game family card with an avatar, name, description, member count, tags and an optional
 * certification badge. Both images load through the image provider with wifiLoad set, and the
 * avatar shows a default placeholder until it arrives.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameFamilyModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

public class GameFamilyViewHolder extends RecyclerQuickViewHolder {

    private CircleImageView iconView;
    private TextView nameView;
    private TextView desView;
    private TextView numView;
    private FlowLayout tagsLayout;
    private ImageView authIcon;

    public GameFamilyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindView(GameFamilyModel model) {
        ImageProvide.with(getContext()).load(model.getFamilyIcon()).wifiLoad(true)
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .asBitmap().into(iconView);
        // The family name is parsed as HTML, so markup in it is rendered as styled text.
        nameView.setText(Html.fromHtml(model.getFamilyName()));
        desView.setText(model.getFamilyDes());
        numView.setText(model.getFamilyNum());
        // Each tag is drawn on the user tag background. The 5-by-5 tag spacing is set once in
        // initView.
        tagsLayout.setUserTag(model.getTags(),R.drawable.m4399_patch9_user_tag_bg);
        // The badge is shown and loaded only when a certification image address is present.
        // Otherwise it is hidden, which also clears a badge left visible from an earlier row.
        if (TextUtils.isEmpty(model.getFamilyCert())) {
            authIcon.setVisibility(View.GONE);
        } else {
            authIcon.setVisibility(View.VISIBLE);
            ImageProvide.with(getContext()).load(model.getFamilyCert()).wifiLoad(true)
                    .asBitmap().into(authIcon);
        }
    }


    @Override
    protected void initView() {
        iconView = (CircleImageView) this.findViewById(R.id.cg_family_icon);
        nameView = (TextView) this.findViewById(R.id.tv_family_name);
        desView = (TextView) this.findViewById(R.id.tv_family_des);
        numView = (TextView) this.findViewById(R.id.tv_family_num);
        tagsLayout = (FlowLayout) this.findViewById(R.id.fl_family_tags);
        tagsLayout.setTagMargin(5.0f, 5.0f);
        authIcon = (ImageView) this.findViewById(R.id.iv_family_authentication);
    }
}
