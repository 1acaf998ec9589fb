/*
 * Hosts a single ZoneRecommendFragment in the shared container layout; the fragment is created
 * only while the field is null and started with no arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class ZoneRecommendActivity extends BaseActivity {

    private ZoneRecommendFragment recommendFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (recommendFragment == null){
            recommendFragment = new ZoneRecommendFragment();
        }
        super.startFragment(recommendFragment, null);

    }
}
