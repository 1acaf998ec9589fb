/*
 * Fills one GridViewLayout cell with a topic tag wrapped in "#" marks and can reveal a today flag
 * on it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.GridViewLayout;

/**
 * 话题标签布局容器
 */
public class TopicTagViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

    public TopicTagViewHolder(Context context,View itemView) {
        super(context,itemView);
    }

    @Override
    protected void initView() {
    }

    public void bindView(String text) {
        TextView textView = findViewById(R.id.topic_text);
        setText(textView, "#"+text+"#");
    }

    /**
     * Only ever turns the flag on; nothing in this class hides it again.
     */
    public void showTodayFlag(){
        setVisible(findViewById(R.id.today_flag),true);
    }
}
