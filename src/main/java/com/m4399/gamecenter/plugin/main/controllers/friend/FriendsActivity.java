/*
 * Login-protected activity that hosts FriendsFragment in the container layout. It keeps the window
 * from resizing or panning for the soft keyboard, and hands every back press to the fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class FriendsActivity extends LoginProtectedActivity{

    private FriendsFragment friendsFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedBundle) {
        if(friendsFragment == null){
            friendsFragment = new FriendsFragment();
        }
        super.startFragment(friendsFragment, null);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so whether the screen closes is left entirely
        // to the fragment.
        friendsFragment.onBackPressed();
    }
}
