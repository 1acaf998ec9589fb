/*
 * Hosts GameHubRankFragment in the generic container layout and passes the launching intent's
 * extras to it as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameHubRankActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GameHubRankFragment fragment = new GameHubRankFragment();
        startFragment(fragment, getIntent().getExtras());
    }
}
