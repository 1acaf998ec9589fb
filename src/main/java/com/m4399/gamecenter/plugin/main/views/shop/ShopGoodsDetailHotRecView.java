/*
 * Shows recommended goods in a two-column grid and opens a goods detail page when one is tapped.
 * bindData sets the grid's row count from the item count and then hands the list to
 * ShopExchangeBigPicAdapter. onItemClick reads the tapped model back from that adapter.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopExchangeBigPicAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopGoodsDetailHotRecView extends LinearLayout implements GridViewLayout.OnItemClickListener {
    public static final int NUM_COLUMN = 2;
    private GridViewLayout gridView;
    private ShopExchangeBigPicAdapter adapter;

    public ShopGoodsDetailHotRecView(Context context) {
        super(context);
        initView();
    }

    public ShopGoodsDetailHotRecView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.m4399_view_shop_goods_detail_hot_rec, this);
        gridView = (GridViewLayout) findViewById(R.id.shop_exchange_grid);

        adapter = new ShopExchangeBigPicAdapter(getContext());

        gridView.setNumColumns(NUM_COLUMN);
        gridView.setGridLineMode(1);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public void bindData(ArrayList<ShopGoodsModel> models) {
        // Ceiling division gives the row count: 5 items need (5 + 1) / 2 = 3 rows, 4 items need 2,
        // and an empty list gives 0. Rows are set before replaceAll fills the adapter.
        int rowNum = (models.size() + NUM_COLUMN - 1) / NUM_COLUMN;
        gridView.setNumRows(rowNum);
        adapter.replaceAll(models);
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if (adapter != null) {
            // The grid position indexes straight into the adapter's data, so it matches the order
            // of the list passed to bindData.
            ShopGoodsModel model = adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.goods.detail.id", model.getID());
            // Opens the detail page with the goods id and type 2, then logs the tapped position.
            bundle.putInt("intent.extra.goods.type", 2);
            RouteManager.getInstance().openShopGoodsDetail(getContext(), bundle);

            Map<String, String> map = new HashMap<>();
            map.put("position", String.valueOf(position));
            UMengEventUtils.onEvent("ad_shop_exchange_details_recommend", map);
        }
    }
}
