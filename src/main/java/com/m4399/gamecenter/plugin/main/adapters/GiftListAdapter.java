/*
 * Shows gift groups as two row kinds: header rows for items with a non-empty header title (or null
 * items), and gift rows for the rest. The view type decides the layout, the holder class and the
 * cast used when binding. A stored list type is passed to each holder before it binds. onItemClick
 * opens the gift detail page for a model's id.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftListCell;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftTitleViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GiftListAdapter extends RecyclerQuickAdapter<GiftGameModel, RecyclerQuickViewHolder> {
    /**
     * These values are what getViewType returns; the layout and holder switches below rely on
     * them.
     */
    public static final int VIEW_TYPE_GIFT_HEADER = 0;
    public static final int VIEW_TYPE_GIFT = 1;

    private int listType;

    public GiftListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Any other view type gives a layout id of 0.
        int layoutId = 0;

        switch (viewType) {
            case VIEW_TYPE_GIFT_HEADER:
                layoutId = R.layout.m4399_cell_gift_list_header;
                break;
            case VIEW_TYPE_GIFT:
                layoutId = R.layout.m4399_cell_gift_list;
                break;
            default:
                break;
        }
        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        // Any other view type leaves the holder null.
        RecyclerQuickViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_GIFT_HEADER:
                holder = new GiftTitleViewHolder(getContext(), view);
                break;
            case VIEW_TYPE_GIFT:
                holder = new GiftListCell(getContext(), view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        int viewType;
        // For example, an item whose header title is "A" becomes a header row, and an item with an
        // empty title becomes a gift row. A null item is also classed as a header, so the header
        // holder's bindView then gets null.
        GiftGameModel model = getData().get(position);
        if (model != null) {
            if (!TextUtils.isEmpty(model.getHeaderTitle())) {
                viewType = VIEW_TYPE_GIFT_HEADER;
            } else {
                viewType = VIEW_TYPE_GIFT;
            }
        } else {
            viewType = VIEW_TYPE_GIFT_HEADER;
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int type, boolean isInflate) {
        // The chosen branch decides the cast, so the holder at this position must be the class
        // made for its type. The list type is set before bindView so it is in place while the
        // holder binds.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_GIFT_HEADER:
                ((GiftTitleViewHolder) holder).setActivityType(listType);
                ((GiftTitleViewHolder) holder).bindView(getData().get(type));
                break;
            case VIEW_TYPE_GIFT:
                ((GiftListCell) holder).setUmengEventListType(listType);
                ((GiftListCell) holder).bindView(getData().get(type));
                break;
            default:
                break;
        }
    }

    /**
     * Read on each bind, so rows that are already bound keep the old value until they are bound
     * again.
     */
    public void setUmengEventListType(int listType) {
        this.listType = listType;
    }

    public void onItemClick(GiftGameModel model) {
        Bundle params = new Bundle();
        // The model must not be null; only its id is passed on to the gift detail route.
        params.putInt("intent.extra.gift.id", model.getId());
        RouteManager.getInstance().openGiftDetail(getContext(), params);
    }

}
