/*
 * Hosts LoginFragment as the activity's content with the window resizing for the soft keyboard,
 * and forwards every activity result to that fragment so that the QQ login result it handles
 * reaches it.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class LoginActivity extends BaseActivity {

    private LoginFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_family_chat;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the existing fragment if initView runs again instead of creating a second one.
        if (fragment == null) {
            fragment = new LoginFragment();
        }
        super.startFragment(fragment, null);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
