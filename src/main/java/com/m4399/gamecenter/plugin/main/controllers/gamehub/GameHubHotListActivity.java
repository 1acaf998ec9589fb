/*
 * Activity that shows the full hot game-hub list by hosting GameHubHotListFragment in a container
 * layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 全部热门列表入口
 *   {@link GameHubHotListFragment}
 */
public class GameHubHotListActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The launching intent's extras are handed to the fragment.
        startFragment(new GameHubHotListFragment(),getIntent().getExtras());
    }
}
