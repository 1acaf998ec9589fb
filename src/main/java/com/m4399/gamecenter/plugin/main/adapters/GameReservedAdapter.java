/*
 * Extends the game list with header rows. Any GameReservedHeaderModel item becomes view type 1,
 * with its own layout and a ReservedHeaderViewHolder, and every other item takes the game-list
 * path. Game rows are bound by the parent and then given a fixed stat event, which replaces the
 * one set through setListDownBtnUmeng.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.battlereport.GameReservedHeaderModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.views.mygames.ReservedHeaderViewHolder;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 预约游戏列表
 */

public class GameReservedAdapter extends GameListAdapter {

    public GameReservedAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        RecyclerQuickViewHolder holder = null;
        // Type 1 builds the header holder; every other type falls through to the parent's GameCell
        // creation.
        switch (viewType) {
            case 1:
                holder = createReservedHeaderHolder(view);
                break;
            case 0:
            default:
                holder = super.createItemViewHolder(view, viewType);
                break;
        }
        return holder;
    }

    @Override
    protected int getViewType(int position) {
        // Starts from the parent's 0 and only header models become 1. getViewType, getItemLayoutID
        // and createItemViewHolder must agree on these values.
        int viewType = super.getViewType(position);
        Object item = getData().get(position);
        if (item instanceof GameReservedHeaderModel) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case 1:
                layoutId = R.layout.m4399_view_game_reserved_header;
                break;
            case 0:
            default:
                layoutId = super.getItemLayoutID(viewType);
                break;
        }
        return layoutId;
    }

    private RecyclerQuickViewHolder createReservedHeaderHolder(View view) {
        return new ReservedHeaderViewHolder(getContext(), view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int type, boolean isInflate) {
        // The type is worked out again from position rather than taken from the holder. The header
        // branch casts the item at index type, so that item must be a GameReservedHeaderModel.
        switch (getViewType(position)) {
            case 1: {
                GameReservedHeaderModel model = (GameReservedHeaderModel) getData().get(type);
                ((ReservedHeaderViewHolder) holder).bindView(model);
                break;
            }
            case 0: {
                // The parent sets the event from setListDownBtnUmeng, and this call then replaces
                // it with a fixed event and detail. The stat structure set by the parent is kept.
                super.onBindItemViewHolder(holder, position, type, isInflate);
                if (holder instanceof GameCell) {
                    ((GameCell) holder).getDownloadAppListener().setUmengEvent("ad_my_game_order_item", "下载点击");
                }
            }
            break;
        }
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Redeclared with the tag so the bus delivers events to this subclass; the base does the
        // handling.
        super.onDownloadChanged(info);
    }
}
