/*
 * Binds each ZoneTopicModel's title into a TopicTagViewHolder cell of a GridViewLayout and marks
 * the first topic with the today flag.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneTopicModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.TopicTagViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 话题标签
 *
 */

public class ZoneTopicPanelAdapter extends GridViewLayout.GridViewLayoutAdapter<ZoneTopicModel, TopicTagViewHolder> {

    public ZoneTopicPanelAdapter(Context context, List<ZoneTopicModel> itemList) {
        super(context, itemList);
    }

    @Override
    protected int getItemLayoutID() {
        return R.layout.m4399_cell_zone_topic_panel;
    }

    @Override
    protected TopicTagViewHolder onCreateView(View itemView) {
        return new TopicTagViewHolder(getContext(), itemView);
    }

    @Override
    protected void onBindView(TopicTagViewHolder viewHolder, int pos) {
        ZoneTopicModel model = getData().get(pos);
        viewHolder.bindView(model.getTopicTitle());
        // Position 0 gets the today flag; this method never hides it for other positions.
        if(pos == 0){
            viewHolder.showTodayFlag();
        }
    }
}
