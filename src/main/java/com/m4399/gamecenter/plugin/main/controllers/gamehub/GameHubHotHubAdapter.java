/*
 * Fills a GridViewLayout with hot game hub models. Each cell is inflated from one fixed layout,
 * wrapped in a GameHubHotHubGridViewHolder, and bound to the model at its position in the
 * adapter's data list.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHotHubModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubHotHubGridViewHolder;
import com.m4399.support.widget.GridViewLayout;

public class GameHubHotHubAdapter extends GridViewLayout.GridViewLayoutAdapter<GameHubHotHubModel, GameHubHotHubGridViewHolder> {

    public GameHubHotHubAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutID() {
        return R.layout.m4399_cell_game_hub_plug_recommend_hot_hub;
    }

    @Override
    protected GameHubHotHubGridViewHolder onCreateView(View itemView) {
        GameHubHotHubGridViewHolder gameHubHotHubGridViewHolder = new GameHubHotHubGridViewHolder(getContext(), itemView);
        return gameHubHotHubGridViewHolder;
    }

    @Override
    protected void onBindView(GameHubHotHubGridViewHolder viewHolder, int position) {
        // The position indexes straight into getData(), so it must lie within the current list.
        GameHubHotHubModel gameHubHotHubModel = getData().get(position);
        viewHolder.bindView(gameHubHotHubModel);
    }
}
