/*
 * Hosts the guess-you-like game list: it inflates the generic container layout and starts
 * GameOfGuessLikeFragment with the launching intent's extras.
 */
package com.m4399.gamecenter.plugin.main.controllers.mycenter;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class GameOfGuessLikeActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new GameOfGuessLikeFragment(), getIntent().getExtras());
    }
}
