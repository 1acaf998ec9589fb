/*
 * Container activity that only starts a GameHotRecommendNewsListFragment inside the common
 * container layout, passing no intent extras to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 游戏详情推荐资讯列表
 */

public class GameRecommendNewsListActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameHotRecommendNewsListFragment());
    }
}
