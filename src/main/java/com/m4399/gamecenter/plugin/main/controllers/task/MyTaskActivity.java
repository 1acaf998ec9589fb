/*
 * Shows the user's task list by placing a MyTaskFragment in the shared container layout when the
 * view is initialised.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class MyTaskActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.startFragment(new MyTaskFragment());
    }
}
