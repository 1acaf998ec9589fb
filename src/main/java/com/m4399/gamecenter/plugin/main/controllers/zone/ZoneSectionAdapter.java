/*
 * Sectioned RecyclerView adapter for a topic detail list, whose data map has string section names
 * as keys and lists of ZoneModel as values. Each model's zone type selects its layout and holder.
 * The expand state of the text in each row is remembered by position in a SparseArray, written
 * through the ExpandListener callbacks and read back on bind. Section headers can hide the recent
 * section through isShowRecentSection.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.ad.ExpandStateClearable;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.TopicSectionViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListMixShareCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListNormalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

import java.util.List;

/**
 * 专题详情列表adapter
 */
public class ZoneSectionAdapter extends RecyclerQuickSectionAdapter<String, ZoneModel, TopicSectionViewHolder, ZoneViewHolder> implements ExpandStateClearable, ZoneExpandableTextView.ExpandListener {

    /**
     * Passed to each section header on bind, so headers already on screen keep the old value until
     * rebound.
     */
    private boolean showRecentSection = true;
    private SparseArray<Integer> expandStates;

    public ZoneSectionAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        expandStates = new SparseArray<>();

    }

    /**
     * 是否显示"最新动态"分组
     *
     * @param isShow 是否显示
     */
    public void isShowRecentSection(boolean isShow) {
        showRecentSection = isShow;
    }

    @Override
    protected int getSectionLayoutID() {
        return R.layout.m4399_cell_topic_detail_list_section;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Only types 1 and 3 have their own layouts here; type 2, which ZoneListAdapter lays out
        // differently, falls back to the base layout.
        int layoutId = R.layout.m4399_cell_zone_list_base_feel;
        switch (viewType) {
            case 1:
                layoutId = R.layout.m4399_cell_zone_list_share;
                break;
            case 3:
                layoutId =  R.layout.m4399_cell_zone_list_local;
                break;
        }
        return layoutId;
    }

    @Override
    protected ZoneViewHolder createItemViewHolder(View view, int viewType) {
        ZoneViewHolder holder;
        // Type 0 gets the normal cell, and any other unlisted type, including -1, gets the plain
        // ZoneViewHolder; in ZoneListAdapter, -1 maps to the normal cell instead.
        switch (viewType) {
            case 0:
                holder = new ZoneListNormalCell(getContext(), view);
                break;
            case 1:
                holder = new ZoneListMixShareCell(getContext(), view);
                break;
            case 3:
                holder = new ZoneListLocalCell(getContext(), view);
                break;
            default:
                holder = new ZoneViewHolder(getContext(), view);
                break;
        }
        return holder;
    }

    @Override
    protected TopicSectionViewHolder createSectionView(View view) {
        return new TopicSectionViewHolder(getContext(), view);
    }

    @Override
    protected int getViewType(int position) {
        // Positions run first through the list under the first key, then through the list under
        // the second key. Example: with three items under the first key, position 4 reads index 1
        // of the second list.
        List<ZoneModel> hotZones = getData().get("\u70ed\u95e8\u52a8\u6001");
        if (hotZones != null) {
            return hotZones.size() > position ? hotZones.get(position).getZoneType() : getData().get("\u6700\u65b0\u52a8\u6001").get(position - hotZones.size()).getZoneType();
        } else {
            return  getData().get("\u6700\u65b0\u52a8\u6001").get(position).getZoneType();
        }
    }

    @Override
    protected void onBindItemViewHolder(ZoneViewHolder holder, ZoneModel model, int position, boolean inWindow) {
        Integer state = expandStates.get(position);
        holder.bindView(model);
        // The follow button is always bound with both the loading flag and the not-logged-in
        // display flag false.
        holder.setAttentionVisibility(model, false,false);
        holder.setZoneFeel(state == null ? 0 : expandStates.get(position));
        // The position tag lets onExpand and onShrink store the state under the same key that this
        // method reads on the next bind.
        holder.getFeelText().setTag(position);
        holder.getFeelText().setExpandListener(this);
        holder.setCellPosition(position);
    }

    @Override
    protected void onBindSectionView(TopicSectionViewHolder holder, String sectionName, boolean inWindow) {
        holder.isShowRecentSection(showRecentSection);
        holder.bindView(sectionName);
    }

    @Override
    public void onExpand(ZoneExpandableTextView feelText) {
        Object tag = feelText.getTag();
        // A tag that is null or not an Integer is ignored.
        if (tag != null && tag instanceof Integer) {
            expandStates.put((int) tag, feelText.getExpandState());
        }
    }

    @Override
    public void onShrink(ZoneExpandableTextView feelText) {
        Object tag = feelText.getTag();
        if (tag != null && tag instanceof Integer) {
            expandStates.put((int) tag, feelText.getExpandState());
        }
    }

    @Override
    public void clearExpandStates() {
        if (expandStates != null) {
            expandStates.clear();
        }
    }
}
