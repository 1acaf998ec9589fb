/*
 * Hosts SandBoxGameFragment in a container layout and passes the launching intent's extras to it
 * when the view is set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 首页-沙盒游戏
 */
public class SandBoxGameActivity extends BaseActivity{
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new SandBoxGameFragment(), getIntent().getExtras());
    }
}
