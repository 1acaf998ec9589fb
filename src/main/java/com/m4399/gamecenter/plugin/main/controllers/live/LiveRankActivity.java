/*
 * Hosts the live ranking screen: it inflates a generic container layout and starts a
 * LiveRankFragment in it, passing the launching intent's extras on as the fragment's arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * @description 直播排行榜页面
 * */
public class LiveRankActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        LiveRankFragment categoryFragment =new LiveRankFragment();
        startFragment(categoryFragment, getIntent().getExtras());
    }

}
