/*
 * Hosts AssistToolFragment as the only content of a container layout, started from initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class AssistToolActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new AssistToolFragment());
    }
}
