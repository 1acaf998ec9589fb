package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * Hosts ShopGoodsDetailFragment in the shared container layout.
 */
public class ShopGoodsDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new ShopGoodsDetailFragment(), getIntent().getExtras());
    }
}
