/*
 * Shares into a private message by opening the user's friend list with the share fields in a
 * Bundle and a chat type of 1. It has no result callback of its own.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * 跳到朋友列表
 */

public class PrivateMessageShareBehavior extends ShareBehavior {

    protected PrivateMessageShareBehavior(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(final Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.message.chat.type", 1);
        bundle.putString("intent.extra.share.title", mShareTitle);          //标题
        bundle.putString("intent.extra.share.iconurl", mShareIcoUrl);      //图标
        bundle.putString("intent.extra.share.content", mShareMessage);          //内容

        bundle.putString("intent.extra.share.extra", mShareExtra);          // 分享时，携带的统计字段
        // The friend list is opened only for an Activity context; with any other context nothing
        // happens.
        if (context instanceof Activity) {
            RouteManager.getInstance().openUserFriendList(context, bundle);
        }
    }
}
