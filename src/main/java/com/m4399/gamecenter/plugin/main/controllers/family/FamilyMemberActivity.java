/*
 * Extends LoginProtectedActivity and, once its view is set up, starts FamilyMemberFragment inside
 * the shared container layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * Feature :家族成员列表
 */

public class FamilyMemberActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        startFragment(new FamilyMemberFragment());
    }
}
