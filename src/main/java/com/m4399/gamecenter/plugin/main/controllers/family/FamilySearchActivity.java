/*
 * Hosts family search in the shared container layout. It asks for the soft keyboard on entry, pans
 * the window instead of resizing it when the keyboard opens, and then starts the search fragment,
 * keeping a reference to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * message:家族搜索
 */

public class FamilySearchActivity extends BaseActivity {

    private FamilySearchFragment searchFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        searchFragment = new FamilySearchFragment();
        startFragment(searchFragment);
    }
}
