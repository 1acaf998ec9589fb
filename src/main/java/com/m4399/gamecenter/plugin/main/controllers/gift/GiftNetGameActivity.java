/*
 * Shows the client-game gift page by placing a GiftNetGameFragment in a generic container layout,
 * handing it the launching intent's extras.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 游戏礼包 - 端游礼包页
 */

public class GiftNetGameActivity extends BaseActivity{

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The extras are null when the intent carries none.
        startFragment(new GiftNetGameFragment(), getIntent().getExtras());
    }

}
