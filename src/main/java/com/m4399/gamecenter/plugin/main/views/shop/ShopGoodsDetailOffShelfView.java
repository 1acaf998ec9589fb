/*
 * Shows a fixed off-shelf notice whose wording depends on whether the goods are linked.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class ShopGoodsDetailOffShelfView extends LinearLayout {

    private TextView descView;

    public ShopGoodsDetailOffShelfView(Context context) {
        super(context);
        initView();
    }

    public ShopGoodsDetailOffShelfView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.m4399_view_shop_goods_detail_off_shelf, this);
        descView = (TextView) findViewById(R.id.goods_off_shelf_des);
    }

    public void setOffShelfType(boolean isGoodsLinked) {
        // Picks more_rec_goods_virtual when isGoodsLinked is true and more_rec_goods otherwise.
        // Each call replaces the text, so the view can be switched between the two.
        int resId = isGoodsLinked ? R.string.more_rec_goods_virtual : R.string.more_rec_goods;
        String offShelfDes = getContext().getString(resId);
        descView.setText(offShelfDes);
    }


}
