/*
 * Shows a list of sub-tasks by placing a SubTaskFragment in the shared container layout from
 * initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 子任务
 */
public class SubTaskActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        super.startFragment(new SubTaskFragment());
    }
}
