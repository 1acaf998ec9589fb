/*
 * Starts the chat fragment in the container layout with the intent's extras and keeps a reference
 * so back presses reach it. Permission results are forwarded to PermissionManager, and its config
 * is cleared when the screen is destroyed.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.support.permission.PermissionManager;

/**
 * 私信聊天界面容器
 */
public class MessageChatActivity extends LoginProtectedActivity {
    private MessageChatFragment chatFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        chatFragment = new MessageChatFragment();
        startFragment(chatFragment, getIntent().getExtras());
        // Resize keeps the input area above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment only while it is attached; otherwise the default back handling
        // runs.
        if (chatFragment != null && chatFragment.getActivity() != null) {
            chatFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared permission config is cleared when this screen is destroyed.
        PermissionManager.getInstance().setPermissionConfig(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result goes to PermissionManager together with this activity, and super is not
        // called.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
