/*
 * Hosts ShopExchangeInfoSettingFragment in the shared container layout, handing it the launching
 * intent's extras as its bundle.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.support.controllers.BaseFragment;

/**
 * 兑换信息设置
 */

public class ShopExchangeInfoSettingActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, keeping the fragment's
        // input views visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        BaseFragment fragment = new ShopExchangeInfoSettingFragment();
        startFragment(fragment, getIntent().getExtras());
    }
}
