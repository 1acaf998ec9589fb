/*
 * Hosts ShopGoodsAllFragment in the shared container layout, passing along the bundle that
 * initView receives as the fragment's starting bundle.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.support.controllers.BaseFragment;

/**
 * 兑换更多
 */

public class ShopGoodsAllActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BaseFragment fragment = new ShopGoodsAllFragment();
        startFragment(fragment, savedInstanceState);
    }
}
