/*
 * Binds one goods category card: a title, a subtitle shown only for category id 2, and a grid of
 * goods cells built by the inner adapter with ShopGoodsGridViewHolder. bindView trims a long list
 * to seven goods plus a blank ShopGoodsModel as the last cell. When that model reports isEmpty(),
 * the grid cell draws it as the all entry, and onItemClick sends it to the all-goods page with the
 * whole category. Other taps open the goods detail page, and each tap logs a UMeng event and
 * commits a ShopStat.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

/**
 * 商品分类viewholder
 */

public class ShopExchangeViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private GridViewLayout gridView;
    private ShopExchangeAdapter adapter;
    /**
     * Category last bound; it is passed whole to the all-goods page when the blank cell is tapped.
     */
    private ShopExchangeModel exchangeModel;

    /**
     * Adapter for the grid: each cell inflates the small-picture goods layout and is bound by
     * ShopGoodsGridViewHolder.bindView with the goods at its position.
     */
    private class ShopExchangeAdapter extends GridViewLayout.GridViewLayoutAdapter<ShopGoodsModel, ShopGoodsGridViewHolder> {
        public ShopExchangeAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_shop_exchange_small_pic_goods;
        }

        @Override
        protected ShopGoodsGridViewHolder onCreateView(View convertView) {
            return new ShopGoodsGridViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(ShopGoodsGridViewHolder holder, int position) {
            holder.bindView(getData().get(position));
        }
    }

    public ShopExchangeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.goods_classification_title);
        subTitleView = (TextView) findViewById(R.id.goods_classification_sub_title);
        gridView = (GridViewLayout) findViewById(R.id.shop_exchange_grid);
    }

    public void bindView(ShopExchangeModel model) {
        if (model != null) {
            exchangeModel = model;
            titleView.setText(model.getTitle());
            // Subtitle visibility is set in both branches, so a recycled card never keeps the
            // new-user subtitle of another category.
            if(model.getID() == 2){
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(getContext().getString(R.string.new_user_exchange));
            }else{
                subTitleView.setVisibility(View.GONE);
            }
            // A new adapter is made on each bind and set on the grid below, so the grid gets a
            // fresh data set each time.
            adapter = new ShopExchangeAdapter(getContext());
            // A recycled holder may keep the single row of an earlier bind, so the rows are reset
            // to as many as the goods need.
            gridView.setNumRows(-1);
            // E.g. 12 goods become 7 goods plus one blank cell, 8 cells in all; exactly 8 goods
            // are shown as they are, with no all entry.
            if (model.getEntitys().size() > 8) {
                // show the first 7 goods plus an empty model acting as the "all" entry
                ArrayList<ShopGoodsModel> subModelLists = new ArrayList<>();
                subModelLists.addAll(model.getEntitys().subList(0, 7));

                ShopGoodsModel shopGoodsModel = new ShopGoodsModel();
                subModelLists.add(shopGoodsModel);
                adapter.replaceAll(subModelLists);
            } else {
                // Up to 4 goods are laid out in a single row.
                if (model.getEntitys().size() <= 4) {
                    gridView.setNumRows(1);
                }
                adapter.replaceAll(model.getEntitys());
            }
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if (adapter != null) {
            // Position indexes the adapter's list, which may be the trimmed 8-cell list rather
            // than the category's own list.
            ShopGoodsModel model = adapter.getData().get(position);
            Bundle bundle = new Bundle();
            RouteManager routeManager = RouteManager.getInstance();
            String label;
            ShopStat stat = null;
            // A real goods item opens its detail page with its id and goods type 1; the blank cell
            // opens the all-goods page with the full category instead.
            if (!model.isEmpty()) {
                label = model.getName();
                bundle.putInt("intent.extra.goods.detail.id", model.getID());
                bundle.putInt("intent.extra.goods.type", 1);
                routeManager.openShopGoodsDetail(getContext(), bundle);
                stat = ShopStat.COIN_EXCHANGE;
            } else {
                label = "全部虚拟币";
                stat = ShopStat.COIN_MORE;
                bundle.putSerializable("intent.extra.goods.all", exchangeModel);
                routeManager.openShopAllGoods(getContext(), bundle);
            }
            // The same event id is logged for each tap, with the goods name or the fixed all-entry
            // label as its value; stat is set in both branches.
            UMengEventUtils.onEvent("ad_shop_exchange_item", label);
            if (stat != null) UmengStructureUtils.commitStat(stat);
        }
    }
}
