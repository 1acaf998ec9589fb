/*
 * Activity shell with the shared container layout whose only content is a UserPraiseFragment,
 * started when the view is initialised.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class UserPraiseActivity extends BaseActivity {

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new UserPraiseFragment());
    }
}
