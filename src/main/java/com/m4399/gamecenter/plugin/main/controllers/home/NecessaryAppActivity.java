/*
 * Activity shell that inflates the shared container layout and starts NecessaryAppFragment in it
 * without arguments, so the screen's behaviour lives in that fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class NecessaryAppActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new NecessaryAppFragment(), null);
    }
}
