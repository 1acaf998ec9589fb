/*
 * Activity shell for the see-more screen: it inflates the shared container layout and starts
 * NecessaryAppAllFragment, passing the launching intent's extras along to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * @brief 查看精选更多界面
 */
public class NecessaryAppAllActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new NecessaryAppAllFragment(), getIntent().getExtras());
    }
}
