/*
 * Container activity that shows UserFansListFragment, passing savedInstanceState rather than the
 * intent extras as the fragment's bundle.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class UserFansActivity extends BaseActivity{
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        startFragment(new UserFansListFragment(), savedInstanceState);
    }

}
