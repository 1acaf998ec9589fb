/*
 * Hosts the talent screen: it uses the shared container layout and starts GameHubTalentFragment in
 * it, passing the launching intent's extras as that fragment's arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameHubTalentActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameHubTalentFragment(), getIntent().getExtras());
    }
}
