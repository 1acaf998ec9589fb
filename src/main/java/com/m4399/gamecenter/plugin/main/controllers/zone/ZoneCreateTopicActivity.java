/*
 * Login-protected screen that hosts ZoneCreateTopicFragment in the container layout and passes the
 * Intent extras on to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 发表话题界面
 */

public class ZoneCreateTopicActivity extends LoginProtectedActivity {
    private ZoneCreateTopicFragment createTopicFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if(createTopicFragment == null){
            createTopicFragment = new ZoneCreateTopicFragment();
        }
        // Keeps the soft keyboard hidden when the screen opens and resizes the window when the
        // keyboard shows. It is set before the fragment starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.startFragment(createTopicFragment, getIntent().getExtras());
    }

}
