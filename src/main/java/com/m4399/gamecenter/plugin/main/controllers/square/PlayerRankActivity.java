/*
 * Hosts the player rank screen by using the shared container layout and starting a new
 * PlayerRankFragment in it each time the view is set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class PlayerRankActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PlayerRankFragment fragment = new PlayerRankFragment();
        startFragment(fragment);
    }
}
