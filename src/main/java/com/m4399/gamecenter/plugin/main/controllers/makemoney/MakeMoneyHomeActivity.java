/*
 * A login-protected container activity whose initView only starts MakeMoneyHomeFragment in the
 * shared container layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 赚现金首页
 */
public class MakeMoneyHomeActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        startFragment(new MakeMoneyHomeFragment());
    }

}
