/*
 * Sends one statistics event for a game to a configured stat host. onEvent reads the host URL from
 * Config and stops with a log entry when that URL is empty or the game id is 0. Otherwise it fills
 * a StatEventProvider with the device unique id, the event name, the app version name and the game
 * id, and starts its load. Every listener callback is empty, so the caller never learns whether
 * the report was delivered.
 */
package com.m4399.gamecenter.plugin.main.manager.stat;

import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.provider.stat.StatEventProvider;

import org.json.JSONObject;

import timber.log.Timber;

public class StatReporter {
    //newsList:资讯列表,newsInfo:资讯详情,quanInfo:游戏圈详情,giftList:礼包列表,giftInfo:礼包详情,gameInfo:游戏详情

    public static final String EVENT_TYPE_NEWSLIST = "newsList";
    public static final String EVENT_TYPE_NEWSINFO = "newsInfo";
    public static final String EVENT_TYPE_GAMECIRCLE = "quanInfo";
    public static final String EVENT_TYPE_GIFTLIST = "giftList";
    public static final String EVENT_TYPE_GIFTINFO = "giftInfo";
    public static final String EVENT_TYPE_GAMEINFO = "gameInfo";
    /**
     * Not among the types in the comment above, but passed to onEvent in the same way as the
     * others.
     */
    public static final String EVENT_TYPE_AUTHLOGIN = "grantAuth";


    /**
     * The event string is not checked, so a null or unknown event is still sent whenever the URL
     * and game id pass.
     */
    public static void onEvent(String event, int gameId) {
        String url = (String) Config.getValue(PrefKey.SDK_STAT_HOST_URL);
        // Only the URL is read here. The provider itself is not given the URL, which suggests it
        // reads the same config value when it loads.
        if (TextUtils.isEmpty(url)) {
            Timber.e("statUrl 不能为空", "");
            return;
        }
        // Only 0 is rejected as a missing id; negative ids are sent.
        if (gameId == 0) {
            Timber.e("gameId 不能为空", "");
            return;
        }
        StatEventProvider eventProvider = new StatEventProvider();
        eventProvider.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        eventProvider.setEvent(event);
        eventProvider.setVersion(BaseApplication.getApplication().getStartupConfig().getVersionName());
        eventProvider.setGameId(gameId);
        // Fire-and-forget: the method returns as soon as the load starts, and success or failure
        // is dropped by the empty callbacks.
        eventProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject error) {

            }
        });
    }
}
