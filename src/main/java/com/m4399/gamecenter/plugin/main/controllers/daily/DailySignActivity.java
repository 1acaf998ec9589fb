/*
 * Hosts the daily sign-in screen: initView creates a DailySignFragment and starts it with the
 * launching intent's extras. The fragment is kept in a field so back presses go to it instead of
 * the activity's default back handling.
 */
package com.m4399.gamecenter.plugin.main.controllers.daily;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class DailySignActivity extends BaseActivity{
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    DailySignFragment signFragment;
    @Override
    protected void initView(Bundle savedInstanceState) {
        signFragment = new DailySignFragment();
        startFragment(signFragment,getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        signFragment.onBackPressed();
    }
}
