/*
 * Container activity that starts GameStrategyInfoListFragment in the common container layout,
 * passing the launching intent's extras to startFragment along with it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 游戏详情——更多攻略列表
 */
public class GameStrategyInfoListActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameStrategyInfoListFragment(),getIntent().getExtras());
    }


}
