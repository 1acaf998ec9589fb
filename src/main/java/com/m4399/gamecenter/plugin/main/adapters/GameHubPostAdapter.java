/*
 * Shows game-hub posts as one row type, each inflated from the same post layout into a
 * GameHubPostHolder. Each holder's onDestroy runs when RecyclerView recycles it. A tab index, -1
 * until set, is kept for subclasses to read.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.models.ServerModel;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPostHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈 - 帖子列表 adapter
 */

public abstract class GameHubPostAdapter extends RecyclerQuickAdapter<ServerModel, RecyclerQuickViewHolder> {

    // 当前tab索引
    protected int mCurrentFragmentTabIndex = -1;

    public GameHubPostAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_gamehub_post;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
        return new GameHubPostHolder(getContext(), convertView);
    }

    @Override
    protected int getViewType(int position) {
        // Every position returns 0, so all rows share one layout and holder class.
        return 0;
    }

    @Override
    public void onViewRecycled(RecyclerQuickViewHolder holder) {
        // Calls the holder's own teardown each time RecyclerView recycles it, before it is reused
        // for another position.
        holder.onDestroy();
    }

    /**
     * Only stores the value; nothing in this class reads it.
     */
    public void setTabIndex(int index) {
        mCurrentFragmentTabIndex = index;
    }
}
