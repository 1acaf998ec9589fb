/*
 * Sends subscribe and unsubscribe requests for forums and chat hubs after a login check, and keeps
 * in-memory lists of hub models in step with the outcome. The public forumSubscribe and
 * chatSubscribe methods first post the requested state on "tag.game.hub.subscribe.opt". They then
 * call a private sender, which runs a provider request and posts a Bundle with a success flag on
 * "tag.game.hub.subscribe.result". List owners pass a received bus tag to tag(), which flips the
 * matching model's subscribed flag and posts "tag.game.hub.subscribe.data.change". Nothing is
 * stored between calls, and each request gets its own Bundle and provider.
 */
package com.m4399.gamecenter.plugin.main.manager.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.providers.gamehub.FollowQuanProvider;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SubscribeForumsDataProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerSubscribeGamehubTask;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 圈子订阅辅助
 */
public class GameHubSubscribeHelper {

    /**
     * 版块订阅
     * @param context 依托的上下文对象
     * @param forumId 版块id
     * @param subscribe 是否订阅
     */
    public static void forumSubscribe(Context context, final String forumId, final boolean subscribe) {
        // Passes an empty source, so the result Bundle carries "" under the from key.
        forumSubscribe(context, forumId, subscribe, "");
    }

    /**
     * 版块订阅
     * @param context 依托的上下文对象
     * @param forumId 版块id
     * @param subscribe 是否订阅
     * @param from 订阅来源
     */
    public static void forumSubscribe(Context context, final String forumId,
                                      final boolean subscribe, final String from) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        UserCenterManager.checkIsLogin(weakReference.get(), new CheckListener<Boolean>() {
            @Override
            public void onChecking() {

            }

            @Override
            public void onCheckFinish(Boolean isLogin, Object... params) {
                // When the user is not logged in, no event is posted and no request is sent.
                if (!isLogin) {
                    return;
                }
                // An empty ID, or one that NumberUtils.toInt turns into 0 such as "0", stops here
                // before any event is posted.
                if (TextUtils.isEmpty(forumId) || NumberUtils.toInt(forumId) == 0) {
                    return;
                }
                // The requested state is posted before the request runs, so listeners hear of the
                // attempt whatever its outcome; the outcome arrives later on the result tag.
                RxBus.get().post("tag.game.hub.subscribe.opt", subscribe);
                sendForumSubscribe(subscribe, forumId, from);
            }
        });
    }

    /**
     * 聊天订阅
     * @param context 依托的上下文对象
     * @param gameHubId 聊天圈id
     * @param subscribe 是否订阅
     */
    public static void chatSubscribe(Context context, final String gameHubId, final boolean subscribe) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        UserCenterManager.checkIsLogin(weakReference.get(), new CheckListener<Boolean>() {
            @Override
            public void onChecking() {

            }

            @Override
            public void onCheckFinish(Boolean isLogin, Object... params) {
                // Unlike forumSubscribe, the chat hub ID is not checked for empty or zero before
                // posting and sending.
                if (!isLogin) {
                    return;
                }
                RxBus.get().post("tag.game.hub.subscribe.opt", subscribe);
                sendGameHubSubscribe(subscribe, gameHubId);
            }
        });
    }

    /**
     * 版块订阅
     * @param subscribe 订阅状态，true为订阅，false为取消订阅
     */
    private static void sendForumSubscribe(final boolean subscribe, final String forumId, String from) {
        // This Bundle is filled further inside the callbacks, so the subscribe flag and source set
        // here travel with both success and failure results.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.gamehub.subscribe", subscribe);
        bundle.putString("intent.extra.gamehub.subscribe.from", from);
        final SubscribeForumsDataProvider provider = new SubscribeForumsDataProvider();
        // The forum ID goes to one of two provider setters depending on direction, and only that
        // one list is sent.
        if (subscribe) {
            provider.setSubscribeForumsIds(forumId);
        } else {
            provider.setRemoveSubscribeForumsIds(forumId);
        }
        provider.loadData(new ILoadPageEventListener() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Only a successful subscribe, not an unsubscribe, records the returned quan ID
                // with NewcomerSubscribeGamehubTask.
                if (subscribe) {
                    NewcomerSubscribeGamehubTask.setId(String.valueOf(provider.getQuanID()));
                }
                // On success the IDs and title come from the provider's response values rather
                // than from the caller's arguments.
                bundle.putString("intent.extra.gamehub.quan.id", String.valueOf(provider.getQuanID()));
                bundle.putInt("intent.extra.gamehub.forum.id", provider.getForumID());
                bundle.putString("intent.extra.gamehub.title", provider.getTitle());
                bundle.putBoolean("intent.extra.gamehub.subscribe.success", true);
                RxBus.get().post("tag.game.hub.subscribe.result", bundle);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg, int statusCode, JSONObject responseBody) {
                // On failure the caller's forum ID is stored under the quan-id key, so listeners
                // reading that key get the forum ID. The forum-id and title keys stay unset.
                bundle.putString("intent.extra.gamehub.quan.id", forumId);
                bundle.putBoolean("intent.extra.gamehub.subscribe.success", false);
                RxBus.get().post("tag.game.hub.subscribe.result", bundle);
            }
        });
    }

    /**
     * 聊天订阅
     * @param subscribe 订阅状态，true为订阅，false为取消订阅
     * @param gameHubId 聊天圈id
     */
    private static void sendGameHubSubscribe(final boolean subscribe, final String gameHubId) {
        // The chat result Bundle carries only the subscribe and success flags, with no IDs or
        // title.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.gamehub.subscribe", subscribe);
        FollowQuanProvider provider = new FollowQuanProvider();
        provider.setGameHubID(gameHubId);
        provider.setSubscribe(subscribe);
        provider.loadData(new ILoadPageEventListener() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                bundle.putBoolean("intent.extra.gamehub.subscribe.success", true);
                RxBus.get().post("tag.game.hub.subscribe.result", bundle);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String msg, int statusCode, JSONObject rawData) {
                bundle.putBoolean("intent.extra.gamehub.subscribe.success", false);
                RxBus.get().post("tag.game.hub.subscribe.result", bundle);
            }
        });
    }

    /**
     * 通用的同步状态逻辑
     * @param tag tag
     * @param tagSubscribeResult tagSubscribeResult
     * @param subscribe 是否订阅
     * @param dataList 数据列表
     * @param targetId 订阅对象id
     * @param isSubscribed 订阅状态
     */
    public static void tag(String tag, String tagSubscribeResult, boolean subscribe,
                           ArrayList<GameHubDataModel> dataList, String targetId, boolean isSubscribed) {
        // The branch depends on the tag. When it equals tagSubscribeResult, toggleSubscribed runs.
        // For example, with subscribe false and targetId "12", the model with id 12 flips its
        // flag. For any other tag, the flag flips only if it differs from isSubscribed.
        if (tag.equals(tagSubscribeResult)) {
            toggleSubscribed(subscribe, dataList, targetId);
        } else {
            toggleSubscribedIfChanged(subscribe, dataList, targetId, isSubscribed);
        }
    }

    /**
     * 切换订阅状态
     */
    private static void toggleSubscribed(boolean subscribe, ArrayList<GameHubDataModel> dataList, String targetId) {
        // Acts only when subscribe is false; with true the list is left untouched.
        if (!subscribe) {
            for (GameHubDataModel dataModel : dataList) {
                // IDs are compared as text through String.valueOf, so "12" matches an id of 12 but
                // "012" does not. The break means only the first match flips.
                if (String.valueOf(dataModel.getId()).equals(targetId)) {
                    dataModel.setSubscribed(!dataModel.isSubscribed());
                    RxBus.get().post("tag.game.hub.subscribe.data.change", "");
                    break;
                }
            }
        }
    }

    /**
     * 当订阅状态发生变化时切换订阅状态
     */
    private static void toggleSubscribedIfChanged(boolean subscribe, ArrayList<GameHubDataModel> dataList, String targetId, boolean isSubscribed) {
        // Acts only when subscribe is true, the opposite case from toggleSubscribed.
        if (subscribe) {
            for (GameHubDataModel dataModel : dataList) {
                // Flipping a flag that differs from isSubscribed always yields isSubscribed. For
                // example, isSubscribed true with a model flag of false ends as true. A match
                // already equal to isSubscribed is skipped, and the scan goes on.
                if (String.valueOf(dataModel.getId()).equals(targetId) &&
                        isSubscribed != dataModel.isSubscribed()) {
                    dataModel.setSubscribed(!dataModel.isSubscribed());
                    // The change event carries an empty string, so listeners get a signal only and
                    // must reread the list for the new state.
                    RxBus.get().post("tag.game.hub.subscribe.data.change", "");
                    break;
                }
            }
        }
    }
}
