/*
 * Hosts GameHubDetailChatStyleFragment in a generic container layout, passing the launching
 * intent's extras as its arguments, and reports a fixed page title to UMeng analytics.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameHubDetailChatStyleActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameHubDetailChatStyleFragment(), getIntent().getExtras());
    }

    @Override
    protected String getUmengPageTitle() {
        return "游戏圈详情";
    }
}
