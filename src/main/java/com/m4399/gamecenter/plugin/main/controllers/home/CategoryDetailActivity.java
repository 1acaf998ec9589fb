/*
 * Hosts CategoryDetailRootFragment in the shared container layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 分类详情
 */
public class CategoryDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The launching intent's extras are passed to the fragment.
        startFragment(new CategoryDetailRootFragment(), getIntent().getExtras());
    }

}
