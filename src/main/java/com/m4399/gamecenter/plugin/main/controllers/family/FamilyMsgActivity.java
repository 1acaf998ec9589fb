/*
 * Hosts FamilyMsgFragment in the shared single-container layout and starts it from initView once
 * the activity's layout is ready.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class FamilyMsgActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyMsgFragment());
    }
}
