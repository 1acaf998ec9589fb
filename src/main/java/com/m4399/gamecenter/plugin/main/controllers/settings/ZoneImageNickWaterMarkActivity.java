/*
 * Shows ZoneImageNickWaterMarkFragment in the shared container layout, passing it the launching
 * intent's extras. The class extends LoginProtectedActivity.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class ZoneImageNickWaterMarkActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new ZoneImageNickWaterMarkFragment(), getIntent().getExtras());
    }
}
