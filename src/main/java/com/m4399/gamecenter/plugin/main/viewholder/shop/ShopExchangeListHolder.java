/*
 * Shows one titled shop section as a horizontal strip of at most eight goods, with a view-more
 * link that opens the full list. bindView keeps the model for that link and shows the link only
 * when there are more than eight goods. It also builds a new HorizontalGoodsAdapter over the
 * model's goods on every bind. The inner adapter caps its item count at eight and binds each item
 * through a ShopGoodsViewHolder, and taps come back to this holder's onItemClick.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

public class ShopExchangeListHolder extends RecyclerQuickViewHolder implements RecyclerQuickAdapter.OnItemClickListener {

    private TextView titleView;
    private TextView viewMoreView;
    private RecyclerView mRecyclerView;

    private HorizontalGoodsAdapter mGoodsAdapter;

    private ShopExchangeModel mExchangeModel;

    public ShopExchangeListHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.shop_exchange_list_title);
        viewMoreView = (TextView) findViewById(R.id.shop_exchange_tv_view_more);
        mRecyclerView = (RecyclerView) findViewById(R.id.shop_exchange_cell_horizontal_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The listener reads mExchangeModel when it is clicked, not when it is set, so it passes
        // the last bound model as a Serializable extra.
        viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("intent.extra.goods.all", mExchangeModel);
                RouteManager.getInstance().openShopAllGoods(getContext(), bundle);
            }
        });
    }

    public void bindView(ShopExchangeModel model) {
        // A null model leaves the previous title, link state and adapter in place.
        if (model == null) {
            return;
        }
        mExchangeModel = model;

        titleView.setText(model.getTitle());
        // Matches the cap in getItemCount. With 10 goods, 8 are shown and the link appears; with
        // exactly 8, all are shown and the link is hidden.
        if(model.getEntitys().size() <= 8){
            viewMoreView.setVisibility(View.GONE);
        } else {
            viewMoreView.setVisibility(View.VISIBLE);
        }
        mGoodsAdapter = new HorizontalGoodsAdapter(mRecyclerView, model.getEntitys());
        mGoodsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mGoodsAdapter);
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        Bundle bundle = new Bundle();
        // The position indexes the adapter's data and is at most 7 because of the item cap; the
        // detail page gets goods type 1.
        bundle.putInt("intent.extra.goods.detail.id", mGoodsAdapter.getData().get(position).getID());
        bundle.putInt("intent.extra.goods.type", 1);
        RouteManager.getInstance().openShopGoodsDetail(getContext(), bundle);
    }

    /**
     * Every item uses one view type and one layout; the create and bind overrides delegate to the
     * two helper methods at the bottom.
     */
    private class HorizontalGoodsAdapter extends RecyclerQuickAdapter<ShopGoodsModel, ShopGoodsViewHolder> {

        public HorizontalGoodsAdapter(RecyclerView mView, List<ShopGoodsModel> dataList) {
            super(mView, dataList);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_shop_exchange_horizontal_scroll_goods;
        }

        @Override
        protected ShopGoodsViewHolder createItemViewHolder(View view, int viewType) {
            return createGoodsHolder(view, viewType);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(ShopGoodsViewHolder holder, int position, int viewType, boolean isExposure) {
            bindGoodsHolder(holder, position, viewType, isExposure);
        }

        @Override
        public int getItemCount() {
            // 只返回8条数据
            return (getData().size() <= 8 ? getData().size() : 8);
        }

        protected ShopGoodsViewHolder createGoodsHolder(View view, int position) {
            return new ShopGoodsViewHolder(getContext(), view);
        }

        protected void bindGoodsHolder(ShopGoodsViewHolder holder, int position, int viewType, boolean isExposure) {
            holder.bindView((ShopGoodsModel) getData().get(position));
        }
    }

}
