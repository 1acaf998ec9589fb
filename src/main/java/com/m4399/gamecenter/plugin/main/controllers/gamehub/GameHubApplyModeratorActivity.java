/*
 * Activity that only hosts GameHubApplyModeratorFragment. It inherits from LoginProtectedActivity,
 * uses the generic container layout, and starts that fragment with the launching intent's extras
 * as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class GameHubApplyModeratorActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        GameHubApplyModeratorFragment gameHubApplyModeratorFragment = new GameHubApplyModeratorFragment();
        startFragment(gameHubApplyModeratorFragment, getIntent().getExtras());
    }
}
