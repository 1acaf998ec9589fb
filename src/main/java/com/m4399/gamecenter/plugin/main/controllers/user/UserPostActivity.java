/*
 * Hosts UserPostFragment in the shared container layout, passing it the activity's saved-state
 * bundle when the view is set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class UserPostActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        startFragment(new UserPostFragment(), savedInstanceState);
    }
}
