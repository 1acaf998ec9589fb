/*
 * Hosts a FriendsSearchFragment in a login-protected container activity and passes the back key to
 * that fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class FriendsSearchActivity extends LoginProtectedActivity {

    /**
     * Assigned in initView; onBackPressed depends on it having been set.
     */
    private FriendsSearchFragment searchFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchFragment = new FriendsSearchFragment();
        startFragment(searchFragment);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the fragment decides whether anything closes.
        searchFragment.onBackPressed();
    }
}
