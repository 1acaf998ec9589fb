/*
 * Hosts a FamilyNotifySettingsFragment in the shared container layout, under a toolbar with a
 * fixed title.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseToolBarActivity;

public class FamilyNotifySettingsActivity extends BaseToolBarActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The fragment is started without arguments; it loads its cells from a bundled JSON asset.
        startFragment(new FamilyNotifySettingsFragment());
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("家族消息通知");
    }
}
