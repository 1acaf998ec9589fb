/*
 * Hosts UserZoneFragment in the shared container layout, passing the activity's saved state bundle
 * on to startFragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * @description 玩家动态
 * 
 */
public class UserZoneActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new UserZoneFragment(), savedInstanceState);
    }
}
