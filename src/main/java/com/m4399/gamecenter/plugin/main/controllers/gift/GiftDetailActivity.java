/*
 * Hosts the gift detail screen: the activity shows a container layout and starts a
 * GiftDetailFragment with the intent's extras, such as the gift id set by callers.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 礼包详情
 */

public class GiftDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GiftDetailFragment(), getIntent().getExtras());
    }

    @Override
    protected String getUmengPageTitle() {
        return "礼包详情";
    }
}
