/*
 * Binds GamePlayerRankModel items to PlayerRankDateHolder rows in a RecyclerView, with all rows
 * sharing one cell layout and one view type.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.viewholder.square.PlayerRankDateHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class TopPlayerAdapter extends
        RecyclerQuickAdapter<GamePlayerRankModel, PlayerRankDateHolder> {

    public TopPlayerAdapter(RecyclerView rv) {
        super(rv);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_player_rank_top;
    }

    @Override
    protected PlayerRankDateHolder createItemViewHolder(View view, int viewType) {
        return new PlayerRankDateHolder(getContext(), view);
    }


    @Override
    protected int getViewType(int position) {
        // Always 0, so every row uses the single layout and holder.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(PlayerRankDateHolder holder, int position, int index, boolean isScrolling) {
        // The model is taken from the adapter's data by index; unlike PlayerRankAdapter, position
        // is not passed to the holder.
        holder.bindView(getData().get(index));
    }
}
