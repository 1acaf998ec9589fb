/*
 * Hosts the family interaction feed: the activity uses a plain container layout and starts a
 * FamilyZoneFragment when its views are set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 家族互动Activity
 */

public class FamilyZoneActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyZoneFragment());
    }
}
