/*
 * Shows one task's details by starting a TaskDetailFragment in the container layout, and reports a
 * fixed task-detail page title for analytics.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class TaskDetailActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new TaskDetailFragment());
    }

    @Override
    protected String getUmengPageTitle() {
        return "任务详情";
    }
}
