/*
 * Lays out one titled block of shop goods as a two-column grid and opens the goods detail page
 * when a cell is tapped. bindView hides the title when it is empty and pads an odd goods list with
 * one empty ShopGoodsModel. It then hands the list to a ShopExchangeBigPicAdapter that is created
 * once per holder and reused. onItemClick reads the item back from that adapter by position and
 * ignores the padding cell.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopExchangeBigPicAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

public class ShopExchangeHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

    private GridViewLayout gridView;
    private TextView titleView;
    private ShopExchangeBigPicAdapter adapter;

    public ShopExchangeModel mModel;

    public ShopExchangeHolder(Context context, View view) {
        super(context, view);

    }

    @Override
    protected void initView() {
        gridView = (GridViewLayout) findViewById(R.id.shop_exchange_grid);
        titleView = (TextView) findViewById(R.id.shop_exchenge_list_title);
    }

    public void bindView(ShopExchangeModel model) {
        mModel = model;
        if (!TextUtils.isEmpty(mModel.getTitle())) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(mModel.getTitle());
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (adapter == null) {
            adapter = new ShopExchangeBigPicAdapter(getContext());
        }
        // For example, five goods give 5 % 2 == 1, so a sixth, empty model fills the second column
        // of the last row. The padding goes into the model's own list, which is then even, so
        // binding the same model again adds nothing.
        boolean needAppendEmpty = (mModel.getEntitys().size() % 2 == 1);
        if (needAppendEmpty) {
            ShopGoodsModel goodsModel = new ShopGoodsModel();
            mModel.getEntitys().add(goodsModel);
        }

        adapter.replaceAll(mModel.getEntitys());
        gridView.setNumColumns(2);
        gridView.setNumRows(1);
        gridView.setGridLineMode(1);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // A tap before the first bind has no adapter to read from.
        if (adapter == null) {
            return;
        }
        ShopGoodsModel model = (ShopGoodsModel) adapter.getData().get(position);
        if (model.isEmpty()) {
            /*
             * 添加空的Cell用于占位留白的，没有数据，因此不能打开详情。
             */
            return;
        }
        UMengEventUtils.onEvent("ad_shop_exchange_item", model.getName());
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goods.detail.id", model.getID());
        // This sends goods type 2 to the detail page, where the horizontal list sends 1.
        bundle.putInt("intent.extra.goods.type", 2);
        RouteManager.getInstance().openShopGoodsDetail(getContext(), bundle);
        UmengStructureUtils.commitStat(ShopStat.SHOP_OBJECT);
    }

}
