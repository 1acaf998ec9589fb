/*
 * Activity whose only content is a GameHubTagSearchFragment in a container layout, with the
 * launching intent's extras passed as the fragment's arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameHubTagSearchActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameHubTagSearchFragment(), getIntent().getExtras());
    }
}
