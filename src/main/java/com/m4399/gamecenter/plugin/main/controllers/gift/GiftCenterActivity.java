/*
 * Opens the gift center by placing a GiftCenterFragment in a generic container layout, passing on
 * the launching intent's extras as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 礼包中心页面 Activity
 */

public class GiftCenterActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GiftCenterFragment(), getIntent().getExtras());
    }
}
