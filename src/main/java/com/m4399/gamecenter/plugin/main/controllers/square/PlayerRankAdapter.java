/*
 * Binds GamePlayerRankModel items to PlayerRankHolder rows in a RecyclerView, with every row using
 * one cell layout and one view type.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.viewholder.square.PlayerRankHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class PlayerRankAdapter extends
        RecyclerQuickAdapter<GamePlayerRankModel, PlayerRankHolder> {

    public PlayerRankAdapter(RecyclerView rv) {
        super(rv);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_player_rank_list_cell;
    }

    @Override
    protected PlayerRankHolder createItemViewHolder(View view, int viewType) {
        return new PlayerRankHolder(getContext(), view);
    }


    /**
     * Always 0, so all rows share the single layout and holder type.
     */
    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(PlayerRankHolder holder, int position, int index, boolean isScrolling) {
        // The model is fetched from the adapter's data by index, and position is passed to the
        // holder as a separate second argument.
        holder.bindView(getData().get(index), position);
    }
}
