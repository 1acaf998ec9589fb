/*
 * Activity that shows NewGameTestListFragment inside the generic container layout, starting it
 * from initView; it also exposes two public int constants, FROM_NEW_GAME and FROM_NET_GAME.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class NewGameTestListActivity extends BaseActivity{

    public static final int FROM_NEW_GAME = 1;
    public static final int FROM_NET_GAME = 2;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new NewGameTestListFragment());
    }
}
