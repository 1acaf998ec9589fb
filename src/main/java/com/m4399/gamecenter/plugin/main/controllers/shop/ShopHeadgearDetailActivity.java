/*
 * Hosts a ShopHeadgearDetailFragment in the generic container layout, handing it the launching
 * intent's extras as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class ShopHeadgearDetailActivity extends BaseActivity{

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new ShopHeadgearDetailFragment(),getIntent().getExtras());
    }
}
