/*
 * Hosts the report result page: it uses the generic container layout and starts a
 * ReportResultFragment with no arguments when its view is initialised.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 举报，展示举报结果activity
 */
public class ReportResultActivity extends BaseActivity {
    private ReportResultFragment resultFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // An existing fragment instance is reused rather than replaced.
        if (resultFragment == null) {
            resultFragment = new ReportResultFragment();
        }
        super.startFragment(resultFragment, null);
    }
}
