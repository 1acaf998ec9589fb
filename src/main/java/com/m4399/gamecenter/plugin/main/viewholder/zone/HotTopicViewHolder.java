/*
 * Binds one hot-topic entry in a grid. initView looks up the topic label and the hot badge once,
 * and bindView then sets the label's trailing icon, the badge visibility and the topic name for
 * each item.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.HotTopicModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 热门话题ViewHolder
 */
public class HotTopicViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private TextView topicText;
    private ImageView hotTag;

    public HotTopicViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
        topicText = (TextView) findViewById(R.id.topic_text);
        hotTag = (ImageView)findViewById(R.id.iv_hot_tag);
    }

    public void bindView(HotTopicModel model) {
        // Type 2 puts a right-side drawable on the label and type 0 clears all drawables. Any
        // other type leaves the drawable from the view's previous binding in place.
        if (model.getType() == 2) {
            topicText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_game_detail_foot_more, 0);
        } else if (model.getType() == 0) {
            topicText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if(model.getIsHot()){
            hotTag.setVisibility(View.VISIBLE);
        }else{
            hotTag.setVisibility(View.GONE);
        }

        setText(topicText, model.getTopicName());
    }
}
