/*
 * Hosts the photo clipping fragment and lets it close its album when back is pressed.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class UserPhotoClipActivity extends BaseActivity {

    UserPhotoClipFragment clipFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        clipFragment = new UserPhotoClipFragment();
        startFragment(clipFragment , savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first asks the fragment to close its album, then still passes the key to the
        // default handling, so the activity's normal back behaviour is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clipFragment.closeAlbum();
        }
        return super.onKeyDown(keyCode, event);
    }
}
