/*
 * Hosts the daily recommendation list by starting a GameDailyRecFragment in the generic container
 * layout when the view is built.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 每日特推列表界面
 */

public class GameDailyRecActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameDailyRecFragment());
    }
}
