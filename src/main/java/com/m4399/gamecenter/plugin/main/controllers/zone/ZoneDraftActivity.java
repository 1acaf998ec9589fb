/*
 * Hosts a single ZoneDraftFragment in the shared container layout as a LoginProtectedActivity; the
 * fragment is created only while the field is null and started with no arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class ZoneDraftActivity extends LoginProtectedActivity {
    private ZoneDraftFragment draftFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (draftFragment == null) {
            draftFragment = new ZoneDraftFragment();
        }
        super.startFragment(draftFragment, null);

    }
}
