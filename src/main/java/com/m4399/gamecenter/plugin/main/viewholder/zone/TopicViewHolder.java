/*
 * Binds one row of a topic list. initView caches the title and count views, and bindView fills
 * them from a TopicModel. It passes the extra name string and a color resource to the colored
 * title view, and it toggles the hot badge by id.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.TopicModel;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class TopicViewHolder extends RecyclerQuickViewHolder {

    private ColourTextView topicView;
    private TextView numberText;

    public TopicViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
        topicView = (ColourTextView) findViewById(R.id.searchAssociateWordView);
        numberText = (TextView) findViewById(R.id.tv_number);

    }

    public void bindView(TopicModel topicModel, String name) {
        // The topic name is inserted into a string resource format, so the title's wording comes
        // from R.string.zone_topic_title and the model supplies only the name.
        String showText = getContext().getString(R.string.zone_topic_title, topicModel.getTopicName());
        topicView.setColourText(showText, R.color.lv_70c700, name);
        setText(numberText, getContext().getString(R.string.zone_create_topic_how_many_people_enter, topicModel.getNumFeed()));
        setVisible(R.id.iv_hot_tag, topicModel.getIsHot());
    }
}
