/*
 * Activity that only hosts SubscribeGameListFragment in a generic container layout, starting the
 * fragment from initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 游戏预约专区
 */
public class SubscribeGameListActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new SubscribeGameListFragment());
    }
}
