/*
 * Hosts GiftSdkFragment in the container layout and passes the launching intent's extras to it as
 * the fragment's arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 买入SDK的游戏礼包列表
 */
public class GiftSdkActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GiftSdkFragment(), getIntent().getExtras());
    }
}
