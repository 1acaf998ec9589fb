/*
 * Works out which promoted game the app was installed or opened for and fetches its details.
 * getGameId prefers the id saved in Config, falls back to asset values under the two prefixes, and
 * saves any nonzero result. getGameIdByIntent reads an id from a launch URI.
 * resolveRequestGameDetail stores the id along with a flag to show the promotion view, then hands
 * the loaded detail to a callback.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.providers.GameDetailInfoProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;

import org.json.JSONObject;

/**
 * 推广游戏管理
 */
public class PopularizeManager {

    public static final String NEW_START_FLAG = "4399buy_game_";

    public static final String OLD_START_FLAG = "baidu_search_";

    /**
     * 获取游戏ID
     * 若偏好未保存，先从安装包中读取"4399buy_game_*"，没有再读取"baidu_search_*"，
     * 读到后保存到偏好里。
     */
    public static int getGameId() {
        int gameID = (int) Config.getValue(PrefKey.POPULARIZE_GAME_ID);
        // A stored value of 0 or less counts as unresolved. The new prefix wins over the old: an
        // asset value "123" under NEW_START_FLAG gives 123, which is then saved. If neither asset
        // has a value, the stored value is returned unchanged and nothing is written.
        if (gameID <= 0) {
            String assertsValue = PluginUtils.getAssertsValue(NEW_START_FLAG);
            if (!TextUtils.isEmpty(assertsValue)) {
                gameID = NumberUtils.toInt(assertsValue);
            } else {
                assertsValue = PluginUtils.getAssertsValue(OLD_START_FLAG);
                if (!TextUtils.isEmpty(assertsValue)) {
                    gameID = NumberUtils.toInt(assertsValue);
                }
            }
            if (gameID != 0) {
                Config.setValue(PrefKey.POPULARIZE_GAME_ID, gameID);
            }
        }
        return gameID;
    }

    /**
     * 从Intent(百度推广跳转的Uri)中获取游戏ID
     *
     * @param intent 包含数据的Intent
     * @return gameId
     */
    public static int getGameIdByIntent(Intent intent) {
        // An id is read only when the URI's channel parameter equals "baiduSearch"; a null intent,
        // a missing URI or any other channel gives 0.
        if (intent != null && intent.getData() != null) {
            String channel = IntentHelper.getUriParam(intent, "channel");
            if ("baiduSearch".equals(channel)) {
                String gameid = IntentHelper.getUriParam(intent, "gameid");
                return NumberUtils.toInt(gameid);
            }
        }
        return 0;
    }

    /**
     * 处理请求游戏详情时的推广
     *
     * @param gameId   游戏ID
     * @param callback 获取游戏详情后的回调
     */
    public static void resolveRequestGameDetail(int gameId, final GameDetailCallback callback) {
        // Ids of 0 or less write nothing and never call the callback.
        if (gameId > 0) {
            //存储偏好，展示推广浮层
            Config.setValue(PrefKey.IS_SHOW_POPULARIZE_VIEW, true);
            Config.setValue(PrefKey.POPULARIZE_GAME_ID, gameId);
            // 根据游戏ID，请求游戏详情。
            final GameDetailInfoProvider provider = new GameDetailInfoProvider();
            provider.setGameId(gameId);
            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // Failures are ignored, so the callback runs only after a successful load.
                    if (callback != null) {
                        callback.show(provider.getGameDetailModel());
                    }
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject error) {

                }
            });
        }
    }

    /**
     * 获取游戏详情后的回调
     */
    public interface GameDetailCallback {
        /**
         * Receives the detail model loaded by GameInfoProvider's sibling GameDetailInfoProvider
         * for the requested id.
         */
        void show(GameDetailModel gameDetailEntity);
    }
}
