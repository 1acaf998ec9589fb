/*
 * Hosts FamilyApplyFragment, the screen for writing a family join request, in the shared container
 * layout. It shows the soft keyboard on entry and pans the window instead of resizing it.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 家族申请界面容器
 */

public class FamilyApplyActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.startFragment(new FamilyApplyFragment());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
