/*
 * Hosts ShopThemeDetailFragment in a container layout behind login protection and hands it the
 * launching intent's extras.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 主题详情界面承载类
 *
 */
public class ShopThemeDetailActivity extends LoginProtectedActivity{
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstance) {
        startFragment(new ShopThemeDetailFragment(),getIntent().getExtras());
    }
}
