/*
 * Hosts GameFamilyFragment inside a generic container layout, starting the fragment once from
 * initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 游戏-所有游戏家族
 */

public class GameFamilyActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle placeholder) {
        startFragment(new GameFamilyFragment());
    }
}
