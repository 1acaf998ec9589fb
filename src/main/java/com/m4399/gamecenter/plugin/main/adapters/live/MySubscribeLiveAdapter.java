/*
 * Lists subscribed live rooms beneath a fixed header row. Position 0 is always the header,
 * whatever the data holds there, and every later position uses the room-list cell with
 * LiveRoomViewHolder. A row is bound only when its holder is a room holder and its data item is a
 * LiveModel.
 */
package com.m4399.gamecenter.plugin.main.adapters.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRoomViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class MySubscribeLiveAdapter extends RecyclerQuickAdapter {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_LIVE = 2;

    public MySubscribeLiveAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }


    @Override
    protected int getItemLayoutID(int viewType) {
        if (viewType == TYPE_HEADER) {
            return R.layout.m4399_view_my_subscribe_live_header;
        }

        return R.layout.m4399_cell_home_live_list;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(getContext(), itemView);
        }
        return new LiveRoomViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        // The type depends on position alone, so the data list needs an item at index 0 to occupy
        // the header slot; that item is never drawn as a room.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_LIVE;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int type, int position,
            boolean isInEditMode) {
        // Both checks matter. The first skips the header holder, and the second leaves a room row
        // unbound, rather than attempting the cast, when its item is not a LiveModel.
        if (holder instanceof LiveRoomViewHolder && getData().get(position) instanceof LiveModel) {
            LiveRoomViewHolder liveRoomViewHolder = (LiveRoomViewHolder) holder;
            liveRoomViewHolder.bindView((LiveModel) getData().get(position));
        }
    }

    /**
     * Wraps the static header layout; initView is empty and nothing is bound into it.
     */
    private static class HeaderViewHolder extends RecyclerQuickViewHolder {
        public HeaderViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {

        }
    }
}
