/*
 * A login-protected host activity that shows a GameHubVideoAndNewsListFragment in the shared
 * container layout, handing the launching intent's extras to startFragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class GameHubVideoAndNewsListActivity extends LoginProtectedActivity {


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        GameHubVideoAndNewsListFragment videoListFragment = new GameHubVideoAndNewsListFragment();
        startFragment(videoListFragment, bundle);
    }
}
