/*
 * Login-protected screen that hosts a ShopHeadgearSelectFragment, passes it the launching intent's
 * extras, and forwards activity results to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class ShopHeadgearSelectActivity extends LoginProtectedActivity {

    private ShopHeadgearSelectFragment selectFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        selectFragment = new ShopHeadgearSelectFragment();
        startFragment(selectFragment, getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded before super, and relies on initView having already created the fragment.
        selectFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
