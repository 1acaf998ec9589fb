/*
 * Hosts the family expansion application form: when its view is initialized it places a new
 * FamilyExpansionApplyFragment in a generic container layout, and it holds no state of its own.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * @Description 家族扩容理由申请
 */

public class FamilyExpansionApplyActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FamilyExpansionApplyFragment familyExpansionFragment = new FamilyExpansionApplyFragment();
        startFragment(familyExpansionFragment );
    }
}
