/*
 * Hosts the family rename screen in the shared container layout: initView forces the soft keyboard
 * to stay visible so the name field can take input at once, then starts the rename fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

/**
 * 家族重命名流程的入口
 */

public class FamilyRenameActivity extends LoginProtectedActivity{

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        startFragment(new FamilyRenameFragment());
    }

}
