/*
 * Starts the subscribed-live fragment in its container layout and hands it the launching intent's
 * extras unchanged.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 我关注的直播: hosts MySubscribeLiveFragment in the shared container layout.
 */
public class MySubscribeLiveActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new MySubscribeLiveFragment(), getIntent().getExtras());
    }
}
