/*
 * Hosts UserGradeFragment inside the shared container layout, starting it from initView with the
 * saved state; it extends LoginProtectedActivity rather than BaseActivity.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 用户等级页
 */

public class UserGradeActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new UserGradeFragment(), savedInstanceState);
    }
}
