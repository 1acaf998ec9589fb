/*
 * Container activity that starts FamilyTagEditFragment with the intent's extras as its arguments,
 * so the tags chosen earlier reach the fragment's initData.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 家族标签编辑入口: hosts FamilyTagEditFragment with the launching extras.
 */
public class FamilyTagEditActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new FamilyTagEditFragment(), getIntent().getExtras());
    }
}
