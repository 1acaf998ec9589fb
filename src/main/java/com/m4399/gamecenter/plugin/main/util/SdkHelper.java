/*
 * Supports launches of the game center from an external SDK. It recognizes SDK intents by their
 * action prefix, stores the device id the SDK passes in extras, and reports SDK usage events.
 * SdkAction maps each supported action to the event name sent in statistics. onSdkEvent fills a
 * StatEventProvider with the stored unique id, the game id, that event name and the app version,
 * then calls loadData.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.provider.stat.StatEventProvider;

import timber.log.Timber;

/**
 * sdk 帮助类
 *
 */

public class SdkHelper {

    public enum SdkAction {
        /**
         * The string given to each constant is what getAction returns and what onSdkEvent sends as
         * the event.
         */
        AuthLogin("grantAuth"),//授权登陆
        GameInfo("gameInfo"),//查看game详情
        GameCircle("quanInfo"),//圈子详情
        GiftList("giftList"),//游戏礼包列表
        GiftInfo("giftInfo"),//礼包详情
        NewsList("newsList"),//资讯列表
        NewsInfo("newsInfo");//资讯详情

        private String actionName;

        SdkAction(String actionName) {
            this.actionName = actionName;
        }

        public String getAction() {
            return actionName;
        }
    }

    public static boolean isStartBySdk(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = activity.getIntent();
        return isSdkIntent(intent);
    }


    /***
     * 判断sdk的Intent
     */
    private static boolean isSdkIntent(Intent intent) {
        // getAction is checked for emptiness first, so startsWith never sees null.
        return intent != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().startsWith("com.m4399.gamecenter.action");
    }

    /**
     * 保存sdk中得device_id
     */
    public static void saveSdkDeviceId(Bundle extras) {
        if (extras != null) {
            String sdkDeviceId = extras.getString("device_id");
            // An empty or missing device_id leaves any previously saved value in place.
            if (!TextUtils.isEmpty(sdkDeviceId)) {
                Config.setValue(PrefKey.SDK_DEVICE_ID, sdkDeviceId);
            }
        }
    }


    /**
     * sdk使用统计
     */
    public static void onSdkEvent(SdkAction action, int gameId) {
        // A game id of 0 is rejected and only logged, so no event is sent.
        if (gameId == 0) {
            Timber.d("Sdk统计，游戏Id不能为0");
            return;
        }
        StatEventProvider statEventProvider = new StatEventProvider();
        statEventProvider.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        statEventProvider.setGameId(gameId);
        statEventProvider.setEvent(action.getAction());
        statEventProvider.setVersion(BaseApplication.getApplication().getStartupConfig().getVersionName());
        // loadData is called with null, so no result of the request is handled here.
        statEventProvider.loadData(null);
    }
}
