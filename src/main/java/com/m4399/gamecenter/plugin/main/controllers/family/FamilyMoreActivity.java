/*
 * Hosts FamilyMoreFragment in the shared single-container layout and starts it from initView once
 * the activity's layout is in place.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 功能：更多公会页
 */

public class FamilyMoreActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyMoreFragment());
    }
}
