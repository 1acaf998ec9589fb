/*
 * Hosts the crack game screen by starting a new CrackGameFragment in the shared container layout
 * and passing it the launching intent's extras.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class CrackGameActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        CrackGameFragment fragment = new CrackGameFragment();
        startFragment(fragment, getIntent().getExtras());
    }
}
