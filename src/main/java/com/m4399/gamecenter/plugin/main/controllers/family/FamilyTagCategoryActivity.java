/*
 * Activity that starts a new FamilyTagCategoryFragment in the shared container layout, passing it
 * no arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class FamilyTagCategoryActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Unlike the rank activity, no instance is kept; each initView creates a fresh fragment.
        super.startFragment(new FamilyTagCategoryFragment(), null);
    }
}
