/*
 * Binds one topic row: the logo when a URL is present, the name placed in the zone_topic_title
 * string, a participant count and a hot badge driven by getIsHot. Views are looked up by id at
 * bind time, so initView caches nothing.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.TopicModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 图标加话题标题布局容器
 */
public class TopicItemViewHolder extends RecyclerQuickViewHolder{

    public TopicItemViewHolder(Context context, View itemView) {
        super(context,itemView);
    }

    @Override
    protected void initView() {
    }

    public void bindView(TopicModel topicModel) {
        if (!TextUtils.isEmpty(topicModel.getLogo())) {
            setImageUrl(R.id.topic_icon, topicModel.getLogo(), R.drawable.m4399_patch9_common_round_image_default);
        }
        setText(R.id.topic_title, getContext().getString(R.string.zone_topic_title, topicModel.getTopicName()));
        // 显示已经多少人进了话题
        setText(R.id.topic_summary, getContext().getString(R.string.zone_create_topic_how_many_people_enter, topicModel.getNumFeed()));
        setVisible(R.id.iv_hot_tag, topicModel.getIsHot());
    }
}
