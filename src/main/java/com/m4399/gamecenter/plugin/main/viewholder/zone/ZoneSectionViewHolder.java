/*
 * Renders the divider above the hot or latest comment block in a feed detail list. It is styled by
 * its exact label text and can be shrunk to nothing when that block should not appear.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 动态详情评论列表分割行容器
 */
public class ZoneSectionViewHolder extends RecyclerQuickViewHolder{

    private TextView sectionText;

    public ZoneSectionViewHolder(Context context, View itemView) {
        super(context,itemView);
    }

    @Override
    protected void initView() {
        sectionText = findViewById(R.id.zone_detail_section_text);
    }

    public void bindView(String item) {
        // Colour and left icon are chosen by exact label match. Other labels only change the text
        // and keep this holder's previous styling.
        switch (item) {
            case "热门评论":
                setTextColor(R.id.zone_detail_section_text, getContext().getResources().getColor(R.color.cheng_ff9d11));
                sectionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_topic_detail_hot, 0, 0, 0);
                break;
            case "最新评论":
                setTextColor(R.id.zone_detail_section_text, getContext().getResources().getColor(R.color.lan_00baff));
                sectionText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_topic_detail_new, 0, 0, 0);
                break;
        }
        setText(R.id.zone_detail_section_text, item);
    }

    /**
     * Shown, the row gets match-parent width, wrap-content height and an 8dp top margin, about
     * 24px at density 3.0. Hidden, it gets height 0 and no margins, so it stays in the list
     * without taking space. Both branches do nothing when itemView is null.
     */
    public void isShowSection(boolean visible) {
        if (visible) {
            if (itemView != null) {
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtils.dip2px(getContext(),8), 0, 0);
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
