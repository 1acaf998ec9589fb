/*
 * Hosts OauthFragment in the shared container layout. onCreate clears the SDK temporary user, and
 * a new intent's extras are passed to the same fragment's onRefresh. finish posts an SDK cancel
 * event over RxBus when SdkHelper reports that the activity was started by an SDK.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.controllers.BaseActivity;

public class OauthActivity extends BaseActivity {

    private OauthFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This relies on initView having already created the fragment; the same instance is
        // refreshed instead of a new one being started.
        fragment.onRefresh(intent.getExtras());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Creates the fragment only once, so later initView calls start the same instance.
        if (null == fragment) {
            fragment = new OauthFragment();
        }
        super.startFragment(fragment, null);
    }

    @Override
    public void finish() {
        super.finish();
        if (SdkHelper.isStartBySdk(this)) {
            // Posted on every finish when started by the SDK, whatever the reason for finishing.
            RxBus.get().post("tag_sdk_operate_cancel", "");
        }
    }
}
