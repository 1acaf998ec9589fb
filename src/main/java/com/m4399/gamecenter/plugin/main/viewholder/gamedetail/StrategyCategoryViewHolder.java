/*
 * Shows a game's strategy categories as a three-column grid and opens the strategy list for a
 * tapped category. initView builds the grid and its inner adapter once. bindView replaces the
 * adapter's data with the model's directory list and routes item clicks back to this holder. The
 * adapter creates one inner item holder per cell and binds each cell's title from the same data
 * list that onItemClick reads by position.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.DirectoryInfoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyCategoryModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 游戏详情 -- 攻略分类
 */
public class StrategyCategoryViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {
    private StrategyCategoryAdapter adapter;
    private GridViewLayout gridView;

    public static final int NUM_COLUMN = 3;
    /**
     * Evaluates to 12, that is 3 columns times 4.
     */
    public static final int NUM_MAX_COUNT = NUM_COLUMN * 4;

    public StrategyCategoryViewHolder(Context context, View category) {
        super(context, category);
    }

    public void bindView(GameDetailStrategyCategoryModel model) {
        List<DirectoryInfoModel> dataList = model.getDirectoryList();
        // An empty list leaves the adapter's earlier data and the click listener as they were.
        if(!dataList.isEmpty()) {
            int maxSize = dataList.size();
            // subList(0, size) covers the whole list, so every entry gets a cell; for example, 5
            // entries give 5 cells over two rows of three.
            adapter.replaceAll(dataList.subList(0, maxSize));
            adapter.notifyDataSetChanged();
            // The listener is set only once data is present, so a grid that was never bound with
            // data ignores taps.
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void initView() {
        gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
        gridView.setGridLineMode(1);
        gridView.setNumColumns(NUM_COLUMN);
        adapter = new StrategyCategoryAdapter(getContext());
        // The adapter is created before any bind, so bindView and onItemClick can use it without a
        // null check.
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ViewGroup parent, View itemView, int position) {
        // The position indexes the same list that the adapter was given in bindView.
        DirectoryInfoModel model = (DirectoryInfoModel) adapter.getData().get(position);
        // A game id of 0 is treated as having no target, and the tap does nothing.
        if (model.getGameId() != 0) {
            Bundle extra = new Bundle();
            extra.putInt("intent.extra.game.id", model.getGameId());
            extra.putString("intent.extra.game.strategy.list.key", model.getKey());
            extra.putString("intent.extra.game.strategy.list.name", model.getName());
            RouteManager.getInstance().openGameStrategyList(getContext(), extra);
        }
    }

    private class StrategyCategoryItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
        private TextView titleView;

        public StrategyCategoryItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            titleView = (TextView) findViewById(R.id.text_item);
        }

        public void bindTitle(String title) {
            titleView.setText(title);
            // Turning off horizontal scrolling lets a long title wrap instead of staying on one
            // line.
            titleView.setHorizontallyScrolling(false);
        }
    }

    /**
     *   攻略分类宫格适配器
     */
    private class StrategyCategoryAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public StrategyCategoryAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_game_detail_strategy_category_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View contentView) {
            return new StrategyCategoryItemViewHolder(getContext(), contentView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            DirectoryInfoModel directoryInfoModel = (DirectoryInfoModel) getData().get(position);
            // A model that reports isEmpty gets a blank title instead of its name, so the cell is
            // still laid out but shows no text.
            String title = directoryInfoModel.isEmpty() ? "" : directoryInfoModel.getName();
            ((StrategyCategoryItemViewHolder) holder).bindTitle(title);
        }
    }

}
