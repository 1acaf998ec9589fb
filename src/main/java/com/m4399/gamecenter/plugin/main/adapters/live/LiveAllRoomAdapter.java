/*
 * Shows a flat list of live rooms with one layout and one holder type, passing a shared display
 * flag into every bind.
 */
package com.m4399.gamecenter.plugin.main.adapters.live;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveModelViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 直播广场
 */

public class LiveAllRoomAdapter extends RecyclerQuickAdapter<LiveModel, LiveModelViewHolder> {

    /**
     * Read at bind time for each row. setShowAllTab does not notify the adapter, so only rows
     * bound after the change reflect the new value.
     */
    private boolean showAllTab = false;

    public LiveAllRoomAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setShowAllTab(boolean showAllTab) {
        this.showAllTab = showAllTab;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_live_all_room;
    }

    @Override
    protected LiveModelViewHolder createItemViewHolder(View itemView, int viewType) {
        return new LiveModelViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        // There is a single view type, so any recycled holder can be reused for any row.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(LiveModelViewHolder holder, int type, int position,
            boolean isInEditMode) {
        Object o = getData().get(position);
        holder.bindView((LiveModel) o, showAllTab);
    }
}
