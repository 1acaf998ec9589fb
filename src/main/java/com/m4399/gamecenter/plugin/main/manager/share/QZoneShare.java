/*
 * Opens the in-app zone publish page preloaded with the share title, icon URL, content and extra
 * text, so sharing here means composing a post in the app. The page opens only when the given
 * context is an Activity; otherwise share does nothing.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * 分享到动态发布页
 */

public class QZoneShare extends ShareBehavior {

    protected QZoneShare(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(Context context) {
        //打开动态发布页进行分享
        Bundle bundle = new Bundle();
        bundle.putInt("extra.zone.publish.type", 4099);
        bundle.putString("intent.extra.share.title", mShareTitle);
        bundle.putString("intent.extra.share.iconurl", mShareIcoUrl);
        bundle.putString("intent.extra.share.content", mShareMessage);
        bundle.putString("intent.extra.share.extra", mShareExtra);
        if (context instanceof Activity) {
            RouteManager.getInstance().openZonePublish(context, bundle);
        }
    }
}
