/*
 * Hosts the mute-duration screen by placing a new FamilyForbidFragment into the shared container
 * layout when the view is initialised.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * @Description: 家族禁言设置入口页面
 */
public class FamilyForbidActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyForbidFragment());
    }
}
