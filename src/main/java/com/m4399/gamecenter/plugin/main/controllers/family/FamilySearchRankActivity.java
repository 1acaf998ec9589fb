/*
 * Activity that hosts a single FamilySearchRankFragment in the shared container layout.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/***
 * 加入家族排行 Activity
 */

public class FamilySearchRankActivity extends BaseActivity {

    private FamilySearchRankFragment rankFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the held fragment if initView runs again on the same activity. It is started with
        // no arguments.
        if(rankFragment == null) {
            rankFragment = new FamilySearchRankFragment();
        }
        super.startFragment(rankFragment, null);
    }
}
