/*
 * Hosts FriendRecommendFragment in the shared container layout and passes the back key to it, so
 * an open hobby popup is dismissed before the screen closes.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class FriendRecommendActivity extends BaseActivity {

    private FriendRecommendFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedBundle) {
        fragment = new FriendRecommendFragment();
        startFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // The field is null only until initView has run.
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
