/*
 * Shows a "recommended for you" card: a title, a description and a horizontal list of
 * recommendation items ending in a footer. initView builds the list, its adapter, the footer, the
 * item spacing and the click hookup once. bindData stores the card, then fills the list or hides
 * the whole card. Tapping an item or the footer opens an activity detail page through
 * RouteManager, with a page-trace tag set around the call and an analytics event. onDestroy
 * releases the adapter and the list reference.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardRecModel;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 为你推荐
 */

public class PluginCardRecommendViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {
    private TextView titleView;
    private TextView descView;
    private RecyclerView recyclerView;
    private RecommendSubAdapter adapter;
    /**
     * Set by bindData. A footer tap reads the card's id and url from it.
     */
    private PluginCardModel cardModel;

    public PluginCardRecommendViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.plugin_card_title);
        descView = (TextView) findViewById(R.id.plugin_card_des);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        //列表水平滚动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecommendSubAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        //增加footer
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_home_plugin_card_recommend_foot, recyclerView, false);
        FooterViewHolder footViewHolder = new FooterViewHolder(getContext(), footView);
        footViewHolder.getFooterView().setOnClickListener(this);
        // The footer is given to the adapter rather than to the list, which places it as part of
        // the adapter's content.
        adapter.setFooterView(footViewHolder);
        //定义列表项的间隔
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                if (itemPosition == 0) {
                    outRect.left = DensityUtils.dip2px(getContext(), 16);
                }
                if (adapter.getData().size() - 1 == itemPosition) {
                    outRect.right = DensityUtils.dip2px(getContext(), 8);
                } else {
                    outRect.right = DensityUtils.dip2px(getContext(), 8);
                }
            }
        });

        adapter.setOnItemClickListener(this);
    }

    public void bindData(PluginCardModel pluginCard) {
        cardModel = pluginCard;
        // cardModel and its recommendation list must be non-null here. Example: with one item the
        // card is hidden, and the adapter keeps the data from any earlier bind.
        if (cardModel.getRecModels().size() < 2) {
            //推荐不足两个时隐藏整个卡片
            itemView.setVisibility(View.GONE);
            return;
        }
        // The card is made visible again because this holder may be recycled after a bind that hid
        // it.
        itemView.setVisibility(View.VISIBLE);
        setText(titleView, cardModel.getTitle());
        setText(descView, cardModel.getDesc());
        adapter.replaceAll(cardModel.getRecModels());
    }


    /**
     * Opens the detail page for the card itself, using the card's id and url under the same keys
     * the item taps use.
     */
    private void openActivityDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.id", cardModel.getId());
        bundle.putString("intent.extra.activity.url", cardModel.getUrl());
        RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are dropped after the adapter's own cleanup, so this holder no longer
        // keeps the list or its data alive.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
    }

    @Override
    public void onClick(View view) {
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-玩家推");
        // Only the footer id is handled. The trace tag is set only for the length of this
        // dispatch, then reset to empty.
        switch (view.getId()) {
            case R.id.footer_view_layout:
                openActivityDetail();
                UMengEventUtils.onEvent("ad_game_user_recommend_more_click");
                break;
        }
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");
    }

    @Override
    public void onItemClick(View view, Object model, int adapterPosition) {
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-玩家推");
        // The adapter is filled only with the card's recommendation models, so the cast matches
        // its data.
        PluginCardRecModel recModel = (PluginCardRecModel) model;
        UMengEventUtils.onEvent("ad_game_user_recommend_card_click", "卡片");

        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.id", recModel.getID());
        bundle.putString("intent.extra.activity.url", recModel.getUrl());
        RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");
    }


    /**
     * Holds the footer view only. initView is empty, and getFooterView looks the view up again on
     * each call.
     */
    private static class FooterViewHolder extends RecyclerQuickViewHolder {

        FooterViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {

        }

        public TextView getFooterView() {
            return (TextView) findViewById(R.id.footer_view_layout);
        }
    }


    /**
     * 为你推荐内容列表
     */
    private static class RecommendSubAdapter extends RecyclerQuickAdapter {
        public RecommendSubAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }


        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_home_plugin_card_recommend_sub;
        }

        /**
         * Every item uses view type 0 and the single layout returned by getItemLayoutID.
         */
        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
            return createCellViewHolder(convertView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int itemViewType, int position, boolean isEnabled) {
            bindCellViewHolder((PluginCardRecViewHolder) holder, itemViewType, position, isEnabled);
        }

        protected PluginCardRecViewHolder createCellViewHolder(View convertView, int viewType) {
            return new PluginCardRecViewHolder(getContext(), convertView);

        }

        protected void bindCellViewHolder(PluginCardRecViewHolder holder, int itemViewType, int position, boolean isEnabled) {
            // The position indexes straight into the adapter's data list, which holds
            // PluginCardRecModel entries.
            holder.bindData((PluginCardRecModel) getData().get(position));
        }
    }

}
