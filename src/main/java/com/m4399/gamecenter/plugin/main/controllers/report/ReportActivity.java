/*
 * Login-protected host that shows ReportFragment in the container layout. The fragment is created
 * once per activity instance and started with no arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class ReportActivity extends LoginProtectedActivity {
    private ReportFragment reportFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if(reportFragment == null){
            reportFragment = new ReportFragment();
        }
        super.startFragment(reportFragment,null);
    }
}
