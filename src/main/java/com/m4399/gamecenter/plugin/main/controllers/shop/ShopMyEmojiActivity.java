/*
 * Hosts ShopMyEmojiFragment in the generic container layout behind the login-protected base
 * activity, passing the intent's extras to the fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class ShopMyEmojiActivity extends LoginProtectedActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Extras are null when the intent carries none.
        Bundle bundle = getIntent().getExtras();
        ShopMyEmojiFragment shopMyEmojiFragment = new ShopMyEmojiFragment();
        startFragment(shopMyEmojiFragment, bundle);
    }
}
