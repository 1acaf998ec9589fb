/*
 * Hosts PhoneCaptchaFragment in a plain container layout, handing it the launch extras of this
 * activity as its arguments.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class PhoneCaptchaActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new PhoneCaptchaFragment(), getIntent().getExtras());
    }
}
