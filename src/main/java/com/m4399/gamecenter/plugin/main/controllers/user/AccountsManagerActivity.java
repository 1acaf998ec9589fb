/*
 * Activity that hosts the account management fragment in a container layout and takes part in the
 * SDK flow. onCreate clears the SDK's temporary user after the base setup, and initView starts a
 * new AccountsManagerFragment. Saved state keeps the launch intent's extras, and finishing while
 * launched by the SDK posts a cancel event.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.controllers.BaseActivity;

public class AccountsManagerActivity extends BaseActivity {

    private AccountsManagerFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment = new AccountsManagerFragment();
        super.startFragment(fragment, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the launch intent's extras into the saved state before the base class saves it,
        // so a restored instance gets its original arguments back.
        if (outState != null) {
            Bundle intentBundle = getIntent().getExtras();
            if (intentBundle != null) {
                outState.putAll(intentBundle);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * isStartBySdk 取消操作
     */
    @Override
    public void finish() {
        super.finish();
        // This check runs after super.finish, and it posts a cancel on every finish of an instance
        // that the SDK started.
        if (SdkHelper.isStartBySdk(this)) {
            RxBus.get().post("tag_sdk_operate_cancel", "");
        }
    }
}
