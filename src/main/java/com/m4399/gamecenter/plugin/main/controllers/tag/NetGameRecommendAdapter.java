/*
 * Shows recommended games in a RecyclerView with a single cell layout. Every position has view
 * type 0, each holder is a NetGameRecommendViewHolder, and binding hands the holder the GameModel
 * stored at that position.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.tag.NetGameRecommendViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

class NetGameRecommendAdapter extends RecyclerQuickAdapter {
    public NetGameRecommendAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getViewType(int position) {
        // With a single view type, every cell shares one layout and any holder can be reused for
        // any position.
        return 0;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_view_net_game_recommend_cell;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        return createNetGameViewHolder(itemView,viewType);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isEdit) {
        bindNetGameViewHolder((NetGameRecommendViewHolder) holder, position, viewType, isEdit);
    }

    /**
     * Holder creation and binding go through these protected hooks, so a subclass can change
     * either one without touching the overrides above.
     */
    protected NetGameRecommendViewHolder createNetGameViewHolder(View itemView, int viewType) {
        return new NetGameRecommendViewHolder(getContext(), itemView);
    }

    protected void bindNetGameViewHolder(NetGameRecommendViewHolder dViewHolder, int position, int viewType, boolean isEdit) {
        // The cast requires every data item to be a GameModel; an item of any other type fails
        // here with a ClassCastException.
        dViewHolder.bindView((GameModel)getData().get(position));
    }
}
