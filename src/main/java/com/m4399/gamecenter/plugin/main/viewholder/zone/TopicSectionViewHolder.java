/*
 * Renders a section divider in the topic detail list. It colours the row and picks its icon by the
 * exact label text. It can also collapse the row to zero height, so the section stays in the list
 * but takes no space.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 用户话题详情页分割行容器
 */
public class TopicSectionViewHolder extends RecyclerQuickViewHolder  {

    private TextView sectionText;

    public TopicSectionViewHolder(Context context, View itemView) {
        super(context,itemView);
    }

    @Override
    protected void initView() {
        sectionText = findViewById(R.id.topic_section_text);
    }

    public void bindView(String text) {
        setText(R.id.topic_section_text, text);
        // Only the two exact labels restyle the row. Any other text changes just the words and
        // keeps the colour and left drawable from this holder's previous bind.
        switch (text) {
            case "热门动态":
                setTextColor(R.id.topic_section_text, getContext().getResources().getColor(R.color.cheng_ff9d11));
                sectionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_topic_detail_hot, 0, 0, 0);
                break;
            case "最新动态":
                setTextColor(R.id.topic_section_text, getContext().getResources().getColor(R.color.lan_00baff));
                sectionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_topic_detail_new, 0, 0, 0);
                break;
        }
    }

    /**
     * Showing installs fresh params with match-parent width and wrap-content height. Hiding uses
     * the same params with height 0 and all margins 0, so the row stays bound but occupies no
     * space. Both branches skip the work when itemView is null.
     */
    public void isShowRecentSection(boolean visible) {
        if (visible) {
            if (itemView != null) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
            }
        } else {
            if (itemView != null) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                params.height = 0;
                itemView.setLayoutParams(params);
            }
        }
    }

}
