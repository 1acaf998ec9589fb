/*
 * Login-protected activity that hosts FriendsAtFragment in the container layout and keeps the
 * window fixed when the soft keyboard shows.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;

public class FriendsAtActivity extends LoginProtectedActivity{

    private FriendsAtFragment friendsAtFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        if (friendsAtFragment == null) {
            friendsAtFragment = new FriendsAtFragment();
        }
        super.startFragment(friendsAtFragment, null);
        // With ADJUST_NOTHING the keyboard overlays the content without resizing or panning the
        // window; back presses keep the default activity behaviour.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }
}
