/*
 * Hosts a login-protected system-notification detail screen and picks its fragment by notification
 * type. initData reads the type from the intent, defaulting to 18, and initView relies on that
 * value: type 15 gets the follow-specific fragment, and every other type gets the general one.
 * Each resume clears the status-bar notices.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;

/**
 * 系统通知详情
 */

public class MessageNotifyDetailActivity extends LoginProtectedActivity {

    private int notifyMsgType;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BaseMessageNotifyDetailFragment fragment;
        switch (notifyMsgType) {
            case 15:
                fragment = new MessageNotifyDetailFollowFragment();
                break;
            default:
                fragment = new MessageNotifyDetailFragment();
                break;
        }

        startFragment(fragment,null);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        notifyMsgType = intent.getIntExtra("intent.extra.notify.msg.type.id", 18);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //清除状态栏通知
        MessageManager.getInstance().clearStatebarNotice();
    }
}
