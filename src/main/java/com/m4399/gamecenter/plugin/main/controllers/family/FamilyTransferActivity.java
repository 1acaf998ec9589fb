/*
 * Login-protected container activity that starts FamilyTransferFragment and does not pass the
 * intent's extras to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 家族转让入口
 */
public class FamilyTransferActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyTransferFragment());
    }
}
