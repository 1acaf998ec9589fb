/*
 * Shows the user profile fragment. When the screen was started through the SDK, finishing it posts
 * an event-bus message saying whether the profile was modified, so the caller learns the outcome.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.view.KeyEvent;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.controllers.BaseActivity;

public class UserInfoActivity extends BaseActivity {

    private UserInfoFragment infoFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        infoFragment = new UserInfoFragment();
        startFragment(infoFragment, getIntent().getExtras());
    }

    @Override
    protected String getUmengPageTitle() {
        return "个人资料";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back while the hobby tag popup is showing only closes the popup and consumes the key,
        // since result stays false.
        if (keyCode == KeyEvent.KEYCODE_BACK && infoFragment.isShowHobbyTagPW()) {
            infoFragment.dismissPopWindow();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // The outcome is posted after super.finish, once per finish call: success carries the
        // fragment's intent, and cancel carries an empty string.
        if (SdkHelper.isStartBySdk(this)) {
            if (infoFragment.isModifySuccess()) {
                RxBus.get().post("tag_sdk_operate_success", infoFragment.getIntent());
            } else {
                RxBus.get().post("tag_sdk_operate_cancel", "");
            }
        }
    }
}
