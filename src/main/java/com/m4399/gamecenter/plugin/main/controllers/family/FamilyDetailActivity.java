/*
 * Hosts the family home page, inflating the shared container layout and starting
 * FamilyDetailFragment inside it when the view is set up.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 族群主页
 */
public class FamilyDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.startFragment(new FamilyDetailFragment());
    }
}
