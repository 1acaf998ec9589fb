/*
 * Opens one of two new game screens in the shared container, chosen by an int flag in the
 * launching intent, and passes the intent extras on to the fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 新游分类
 * */

public class AllNewGameActivity extends BaseActivity {
    private int newGameFlag;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Flag 1 opens the single list and 2 the list grouped by day. A missing extra reads as 0,
        // and 0 or any other value throws, so callers must always set the flag.
        if (newGameFlag == 1) {
            AllNewGameFragment fragment = new AllNewGameFragment();
            startFragment(fragment, getIntent().getExtras());
        } else if (newGameFlag  == 2) {
            AllNewGameTryFragment fragment = new AllNewGameTryFragment();
            startFragment(fragment, getIntent().getExtras());
        } else {
            throw new IllegalStateException("you forget to set a flag to open all new game activity");
        }
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Stored here because initView reads it to choose the fragment.
        newGameFlag = intent.getIntExtra("intent.extra.new_game_flag", 0);
    }
}
