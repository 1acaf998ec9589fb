/*
 * A login-protected container activity that hosts one PlayGameTaskDetailFragment. The fragment is
 * created on the first initView and the same instance is passed to startFragment on any later
 * call.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class PlayGameTaskDetailActivity extends LoginProtectedActivity {

    private PlayGameTaskDetailFragment detailFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (detailFragment == null) {
            detailFragment = new PlayGameTaskDetailFragment();
        }
        startFragment(detailFragment);
    }
}
