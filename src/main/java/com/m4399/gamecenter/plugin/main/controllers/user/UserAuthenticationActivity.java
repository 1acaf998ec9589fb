/*
 * Hosts a verification fragment picked by "intent.extra.from.key": the register variant when true,
 * otherwise the user-info variant. It passes along the intent extras.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class UserAuthenticationActivity extends BaseActivity {

    private UserAuthFragment authFragment;
    private boolean fromRegister;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fromRegister = getIntent().getBooleanExtra("intent.extra.from.key", false);
        authFragment = fromRegister ? new UserRegisterAuthFragment() : new UserInfoAuthFragment();
        startFragment(authFragment, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // Back presses are not passed to super; the fragment alone decides what happens.
        authFragment.onBackPressed();
    }
}
