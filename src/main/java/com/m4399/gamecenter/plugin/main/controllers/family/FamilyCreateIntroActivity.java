/*
 * Hosts FamilyCreateIntroFragment in the generic container layout; initView starts that fragment,
 * so all of the screen's content comes from it.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 创建家族页
 */

public class FamilyCreateIntroActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.startFragment(new FamilyCreateIntroFragment());
    }
}
