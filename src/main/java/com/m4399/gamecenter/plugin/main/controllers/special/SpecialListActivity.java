/*
 * Hosts a SpecialListFragment in the generic container layout and gives it the launching intent's
 * extras as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 专辑列表。
 */
public class SpecialListActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new SpecialListFragment(),getIntent().getExtras());
    }
}
