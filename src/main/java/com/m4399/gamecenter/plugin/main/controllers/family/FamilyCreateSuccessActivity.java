/*
 * Hosts the family-creation success screen, using the shared container layout and starting
 * FamilyCreateSuccessFragment as its content when the view is set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 宗族创建成功
 */
public class FamilyCreateSuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyCreateSuccessFragment());
    }
}
