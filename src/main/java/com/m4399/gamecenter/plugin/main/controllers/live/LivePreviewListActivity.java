/*
 * Hosts the live preview list: it inflates the shared container layout and starts a
 * LivePreviewListFragment with the launching intent's extras as arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class LivePreviewListActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new LivePreviewListFragment(), getIntent().getExtras());
    }
}
