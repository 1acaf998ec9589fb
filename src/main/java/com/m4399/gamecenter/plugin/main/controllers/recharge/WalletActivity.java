/*
 * Hosts the wallet screen: it inherits login protection from LoginProtectedActivity, uses the
 * generic container layout, and starts a new WalletFragment in it when the view is initialised.
 */
package com.m4399.gamecenter.plugin.main.controllers.recharge;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class WalletActivity extends LoginProtectedActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new WalletFragment());
    }

}
