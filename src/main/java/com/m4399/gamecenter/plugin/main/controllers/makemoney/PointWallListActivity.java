/*
 * A container activity for the point wall list. initView starts PointWallListFragment, and
 * onDestroy, after the base teardown, hands this activity to PointWallManager.destoryPointWall,
 * which ties the point wall cleanup to this page's lifetime.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.PointWallManager;
import com.m4399.support.controllers.BaseActivity;

/**
 *
 * 积分墙
 */

public class PointWallListActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        startFragment(new PointWallListFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PointWallManager.destoryPointWall(PointWallListActivity.this);
    }
}
