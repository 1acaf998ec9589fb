/*
 * Hosts the QR card screen by loading the shared container layout and starting a new
 * MyCardFragment in initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 我的二维码
 */
public class MyCardActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new MyCardFragment());
    }

}
