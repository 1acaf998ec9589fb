/*
 * Binds a header banner: a background image and an optional forum title. Tapping anywhere on the
 * row opens the game hub detail page for the bound QuanId and forum id and sends an analytics
 * event with the QuanId. onClick reads headerData, so bindData must run before any click.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoHeaderDataModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class FeatureVideoHeaderHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView headerImage;
    private TextView forumTitleView;
    private FeatureVideoHeaderDataModel headerData;


    public FeatureVideoHeaderHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        headerImage = (ImageView) findViewById(R.id.feature_header_img);
        forumTitleView = (TextView) findViewById(R.id.tv_info);
        itemView.setOnClickListener(this);
    }

    public void bindData(FeatureVideoHeaderDataModel dataModel) {
        headerData = dataModel;
        // The last URL loaded is kept as a view tag under R.id.iv_img. The image is fetched again
        // only when the tag is missing, differs from getBgIcon(), or is an empty string.
        Object headerUrl = headerImage.getTag(R.id.iv_img);
        if (headerUrl == null || !headerUrl.equals(dataModel.getBgIcon()) || (headerUrl instanceof String && TextUtils.isEmpty((String) headerUrl))) {
            headerImage.setTag(R.id.iv_img, dataModel.getBgIcon());
            ImageProvide.with(getContext())
                    .load(dataModel.getBgIcon())
                    .wifiLoad(true)
                    .asBitmap()
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(headerImage);
        }
        // A null or empty forum title leaves the TextView's current text unchanged.
        if (!TextUtils.isEmpty(dataModel.getForumTitle())) {
            forumTitleView.setText(dataModel.getForumTitle());
        }

    }

    @Override
    public void onClick(View view) {
        // The bundle carries the QuanId and the forum id, and openGameHubDetail is called with
        // false as its third argument. The event value is the QuanId turned into a string through
        // "" concatenation.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.id", headerData.getQuanId());
        bundle.putInt("intent.extra.gamehub.forums.id", headerData.getForumId());
        RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
        //首页精选视频头图点击
        UMengEventUtils.onEvent("newgame_recommend_video_banner",""+headerData.getQuanId());
    }
}
