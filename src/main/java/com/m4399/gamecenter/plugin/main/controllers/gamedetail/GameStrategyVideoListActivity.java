/*
 * Container activity built on LoginProtectedActivity that starts GameStrategyVideoListFragment in
 * the common container layout, passing the launching intent's extras to startFragment with it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 游戏详情——视频攻略列表
 */
public class GameStrategyVideoListActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameStrategyVideoListFragment(),getIntent().getExtras());
    }
}
