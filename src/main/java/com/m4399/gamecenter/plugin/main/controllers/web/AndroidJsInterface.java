/*
 * Lets JavaScript in the app's WebView open native screens, read device and account values, copy
 * text, show toasts and a loading dialog, and log analytics events. Most bridge methods put their
 * string or number arguments into a Bundle under fixed extra keys and pass it, with the inherited
 * mContext, to the RouteManager singleton, which opens the target screen. Bridge calls arrive on a
 * WebView background thread, so methods that touch dialogs, toasts, the clipboard or logout first
 * move to the main thread through RxJava observeOn or PluginUtils.runOnUiThread. Calls back into
 * the page go through the inherited invoke, with JavaScript function names looked up in mFuncMaps
 * by event name. onDestroy clears mContext, which loading checks before it posts UI work.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.listeners.LoginListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearDressUpProvider;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Android与js交互接口
 */

public class AndroidJsInterface extends BaseJsInterface{

    public static final String INJECTED_ANDROID = "android";

    // 展示进度条
    private CommonLoadingDialog loadingDialog;

    /**
     * Adds nothing to the base constructor. The state used in this class, such as mContext,
     * mWebView and mFuncMaps, is inherited.
     */
    public AndroidJsInterface(WebViewLayout webView, Context context) {
        super(webView, context);
    }

    /**
     * Runs the base cleanup first and then drops the context. After this, loading posts nothing
     * and finishActivity does nothing, because both check mContext.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    /**
     * Returns a JSON string {"enu": flag, "s": value}. flag is "1" when
     * EmulatorChecker.isEmulatorByCache reports an emulator and "0" otherwise. value is
     * AppNativeHelper.getServerApi applied to the APP_UDID from getUniqueId with the same flag
     * appended. For example, a UDID abc on a non-emulator device sends "abc0" to getServerApi. The
     * input JSON only supplies isShow, which decides whether the emulator and parallel check also
     * runs.
     */
    @JavascriptInterface
    public String onCheckEmulator(String jsonObject) {
        // Starts as true. If the input is not valid JSON, the JSONObject constructor throws before
        // isShow is read. The check then still runs, and the method returns "{}" because neither
        // key was added.
        boolean isToast = true;
        String uniqueId = getUniqueId();
        JSONObject o = new JSONObject();
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            isToast = JSONUtils.getBoolean("isShow", jsonObject1);
            final String s;
            if (EmulatorChecker.isEmulatorByCache()) {
                s = uniqueId + "1";
                o.put("enu", "1");
            } else {
                s = uniqueId + "0";
                o.put("enu", "0");
            }
            // Sits inside the try because JSONObject.put declares JSONException.
            o.put("s", AppNativeHelper.getServerApi(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isToast) {
            // Observable.just with observeOn(mainThread) only moves the check from the bridge
            // thread onto the main thread. The method returns the JSON right away and does not
            // wait for the check.
            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    isEmulatorOrParallel();
                }
            });
        }
        return o.toString();
    }

    /**
     * 显示隐藏加载框
     *
     * @param show 1显示进度条 0隐藏
     * @param msg  进度提示文字
     */
    @JavascriptInterface
    public void loading(final String show, final String msg) {
        // Skips the UI post after onDestroy has cleared mContext, because the dialog is built from
        // that context.
        if (mContext != null) {
            PluginUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the exact string "1" shows the dialog. Any other value, including null
                    // or "true", hides it.
                    showLoading("1".equals(show), msg);
                }
            });
        }
    }

    /**
     * Runs on the UI thread. A show request creates the dialog once and only changes its message
     * on later calls. A hide request before any show does nothing, because no dialog exists yet.
     */
    private void showLoading(boolean isLoading, String msg) {
        if (isLoading) {
            if (loadingDialog == null)
                loadingDialog = new CommonLoadingDialog(mContext);
            loadingDialog.show(msg);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @JavascriptInterface
    public void onCopyToClipboard(String text) {
        // Moves the clipboard write to the main thread. It uses the application context taken from
        // mContext rather than the page's own context.
        Observable.just(text).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                copy(o);
            }

            public void copy(String s) {
                PluginUtils.copyToClipboard(mContext.getApplicationContext(), s);
            }
        });
    }

    @JavascriptInterface
    public void onCopyToClipboard(String text, final String label) {
        // Works like the one-argument overload but also passes label to
        // PluginUtils.copyToClipboard. label is final so the anonymous Action1 can capture it.
        Observable.just(text).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                copy(o);
            }

            public void copy(String s) {
                PluginUtils.copyToClipboard(mContext.getApplicationContext(), s, label);
            }
        });
    }

    @JavascriptInterface
    public void onJsToNecessaryApp() {
        RouteManager.getInstance().openNecessaryApp(mContext);
    }

    @JavascriptInterface
    public void onJsToForumsTopic(String forumsId, String topicId) {
        // Delegates with isShow set to 1.
        onJsToForumsTopic(forumsId, topicId, 1);
    }

    @JavascriptInterface
    public void onJsToForumsTopic(String forumsId, String topicId, int isShow) {

        // Opens the post with reply id 0. forumsId and topicId go through Integer.valueOf, so a
        // null or non-numeric string throws NumberFormatException before anything opens.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", Integer.valueOf(forumsId));
        bundle.putInt("intent.extra.gamehub.post.id", Integer.valueOf(topicId));
        bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
        bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", isShow);
        RouteManager.getInstance().openGameHubPostDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToMyForumsPost(String forumsId, String articleId, int isShow) {
        // Uses the same route and keys as onJsToForumsTopic, with articleId filling the post id
        // key and intent.extra.gamehub.is.my set to true.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", Integer.valueOf(forumsId));
        bundle.putInt("intent.extra.gamehub.post.id", Integer.valueOf(articleId));
        bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
        bundle.putBoolean("intent.extra.gamehub.is.my", true);
        bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", isShow);
        RouteManager.getInstance().openGameHubPostDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToFeedDetails(String feedId, String gId) {
        Bundle bundle = new Bundle();
        // String.valueOf with a String argument returns it unchanged, or the text "null" for null.
        // The zone detail also opens with its comment bar hidden and the game hub zone flag set.
        bundle.putString("zone.detail.id", String.valueOf(feedId));
        bundle.putString("intent.extra.game.id", gId);
        bundle.putBoolean("extra.zone.show.comment.bar", false);
        bundle.putBoolean("intent.extra.is.gamehub.zone", true);
        RouteManager.getInstance().openZoneDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToForumsDetails(String forumsId) {
        Bundle bundle = new Bundle();
        // This overload converts with Integer.valueOf, so non-numeric input throws. The
        // two-argument overload uses NumberUtils.toInt instead.
        bundle.putInt("intent.extra.gamehub.forums.id", Integer.valueOf(forumsId));
        RouteManager.getInstance().openGameHubDetail(mContext, bundle, false);
    }

    @JavascriptInterface
    public void onJsToForumsDetails(String forumsId, String gameHubId) {
        // Also puts the game hub id under its own key, alongside the forum id.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", NumberUtils.toInt(forumsId));
        bundle.putInt("intent.extra.gamehub.id", NumberUtils.toInt(gameHubId));
        RouteManager.getInstance().openGameHubDetail(mContext, bundle, false);
    }

    @JavascriptInterface
    public void onJsToGameCircle(String gameId) {
        Bundle bundle = new Bundle();
        // Opens the chat-style game hub detail keyed only by the game id. Integer.valueOf throws
        // on non-numeric input.
        bundle.putInt("intent.extra.gamehub.game.id", Integer.valueOf(gameId));
        RouteManager.getInstance().openGameHubChatStyleDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToMyCircleList() {

    }

    @JavascriptInterface
    public void onJsToProfileDetailsByPtUid(String ptUid) {
        // A null or empty ptUid opens nothing.
        if (!TextUtils.isEmpty(ptUid)) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
            RouteManager.getInstance().openUserHomePage(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void onJsToGiftList() {
        RouteManager.getInstance().openGiftCenter(mContext, null);
    }

    @JavascriptInterface
    public void onJsToGameDetails(String gameId) {
        Bundle bundle = new Bundle();
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id.
        bundle.putInt("intent.extra.game.id", Integer.parseInt(gameId));
        RouteManager.getInstance().openGameDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToGameDetails(String gameId, String statFlag, String activityTrack) {
        Bundle bundle = new Bundle();
        // Uses the same game id extra as the one-argument overload and adds the stat flag and
        // activity trace strings unchanged.
        bundle.putInt("intent.extra.game.id", Integer.parseInt(gameId));
        bundle.putString("intent.extra.game.statflag", statFlag);
        bundle.putString("intent.extra.activity.trace", activityTrack);
        RouteManager.getInstance().openGameDetail(mContext, bundle);
    }

    @JavascriptInterface
    public String isGameInstalled(String packageName) {
        // Returns the string "1" or "0" rather than a boolean.
        return ApkInstallHelper.checkInstalled(packageName) ? "1" : "0";
    }

    @JavascriptInterface
    public void onJsToPlayGameEarnHebi() {
        RouteManager.getInstance().openMakeMoneyPlayHome(mContext, null);
    }

    @JavascriptInterface
    public String onJsGetDeviceId() {
        // Reads SysConfigKey.UNIQUEID. This is a different config key from the APP_UDID that
        // getUniqueId returns.
        return (String) Config.getValue(SysConfigKey.UNIQUEID);
    }

    @JavascriptInterface
    public String getUniqueId() {
        // Also called from Java by onCheckEmulator, where this value is the prefix of the string
        // passed to getServerApi.
        return (String) Config.getValue(SysConfigKey.APP_UDID);
    }

    @JavascriptInterface
    public void onJsToCustomGameList(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.activity.title", title);
        // Integer.valueOf throws on a non-numeric id. The title is passed through as the activity
        // title.
        bundle.putInt("intent.extra.custom.game.id", Integer.valueOf(id));
        RouteManager.getInstance().openCustomList(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToActivityDetails(String id, String title) {
        // Both arguments must be non-empty. The second argument, named title, is stored as the
        // activity URL. The title extra is always the fixed detail-page string.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.activity.id", Integer.valueOf(id));
            bundle.putString("intent.extra.activity.title", "活动详情");
            bundle.putString("intent.extra.activity.url", title);
            RouteManager.getInstance().openActivitiesDetail(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void onJsToCategoryList(String id, String tagName) {
        // Only id and tagName come from the page. The tag tab is hidden, the category id is 0, the
        // tags type is 2 and the category title is empty.
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
        bundle.putInt("intent.extra.category.id", 0);
        bundle.putInt("intent.extra.category.tags.type", 2);
        bundle.putInt("intent.extra.category.tag.id", Integer.valueOf(id));
        bundle.putString("intent.extra.category.title", "");
        bundle.putString("intent.extra.category.tag.name", tagName);
        RouteManager.getInstance().openCategoryDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToAlbumDetails(String albumId, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.special.id", Integer.valueOf(albumId));
        bundle.putString("intent.extra.special.name", title);
        RouteManager.getInstance().openSpecialDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToFeedBack() {
        RouteManager.getInstance().openFeedback(mContext, null);
    }

    @JavascriptInterface
    public void onJsToFeedBack(String defaultContent) {
        // Pre-fills the feedback screen with defaultContent. The no-argument overload passes a
        // null bundle.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.feedback.default.content", defaultContent);
        RouteManager.getInstance().openFeedback(mContext, bundle);
    }

    @JavascriptInterface
    public void onJSClickLogin() {
        Bundle bundle = new Bundle();
        // Records the calling context's class name as the from key and passes -1 as the last
        // argument to openLogin.
        bundle.putString("intent.extra.from.key", mContext.getClass().getName());
        RouteManager.getInstance().openLogin(mContext, bundle, -1);
    }

    @JavascriptInterface
    public void onJSClickRegister() {
        RouteManager.getInstance().openRegister(mContext);
    }

    @JavascriptInterface
    public void onJSClickThridAuth(String loginPlatformCode) {
        // Starts a third-party login for the platform from LoginPlatform.codeOf and reports each
        // stage to the page: 0 when login starts, 1 on success, and -1 on failure.
        UserCenterManager.getInstance().loginByThirdParty(mContext,
                LoginPlatform.codeOf(loginPlatformCode), true, new LoginListener() {
                    @Override
                    public void onLoginStart() {
                        notifyThirdPartLoginResult(0);
                    }

                    @Override
                    public void onLoginSuccess() {
                        notifyThirdPartLoginResult(1);
                    }

                    @Override
                    public void onLoginFailed(String errorMsg) {
                        // Shows the error text with the plugin application context, then reports
                        // -1.
                        ToastUtils.showToast(PluginApplication.getContext(), errorMsg);
                        notifyThirdPartLoginResult(-1);
                    }
                });
    }

    /**
     * 通知通过的登录结果
     */
    private void notifyThirdPartLoginResult(int result) {
        // Does nothing when there is no function map. Otherwise it invokes the function name
        // stored under onThridPartLoginFinish, with the result turned into a string such as "-1".
        if (mFuncMaps != null) {
            String functionName = mFuncMaps.get("onThridPartLoginFinish");
            invoke(functionName, result + "");
        }
    }

    @JavascriptInterface
    public void onJSClickLogout() {
        // Runs logout on the main thread rather than on the bridge thread.
        Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                UserCenterManager.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    public void switchUser() {
        // Opens the accounts manager with no bundle and 0 as the last argument.
        RouteManager.getInstance().openAccountsManager(mContext, null, 0);
    }

    @JavascriptInterface
    public void onJsToBoxCoinRecord() {
        RouteManager.getInstance().openRecord(mContext, null);
    }

    /**
     * Shared guard for the reward entry points below. Each of them returns early when
     * LaunchChecker reports an emulator or parallel run, so the target screen never opens.
     */
    private boolean isEmulatorOrParallel() {
        return LaunchChecker.checkEmulatorAndParallel(mContext);
    }

    @JavascriptInterface
    public void onJsToDianle() {
        // The from-page name is set and the analytics event is logged only after the guard passes.
        if (isEmulatorOrParallel()) return;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.from.page.name", "每日签到－赚零花钱");
        RouteManager.getInstance().openMakeMoneyHome(mContext, bundle);
        UMengEventUtils.onEvent("goto_gain_money");
    }

    @JavascriptInterface
    public void onJsToJiFenQian() {
        if (isEmulatorOrParallel()) return;
        // Opens the point wall with no bundle, under the same guard.
        RouteManager.getInstance().openPointWall(mContext, null);
    }

    @JavascriptInterface
    public void onJsToDailySign() {
        // Passes the sign-in URL from DailySignManager together with the newcomer flag set to
        // true.
        if (isEmulatorOrParallel()) return;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.dailysign.webview.url", DailySignManager.getInstance().getSignUrl());
        bundle.putBoolean("intent.extra.daily.sign.from.newcomer", true);
        RouteManager.getInstance().openDailySign(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToGiftDetails(String giftId) {
        Bundle bundle = new Bundle();
        // Integer.valueOf throws on a non-numeric gift id.
        bundle.putInt("intent.extra.gift.id", Integer.valueOf(giftId));
        RouteManager.getInstance().openGiftDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToTagDetail(String flag) {
        // Maps four flag strings to screens. newgame matches jumpToNewGame. crackgame and girlgame
        // both use openCrackGame, with type 2 and 1. Any other flag, including null, does nothing,
        // because equals is called on the literal.
        if ("newgame".equals(flag)) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.new_game_flag", 1);
            RouteManager.getInstance().openNewGame(mContext, bundle);
        } else if ("crackgame".equals(flag)) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 2);
            RouteManager.getInstance().openCrackGame(mContext, bundle);
        } else if ("girlgame".equals(flag)) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 1);
            RouteManager.getInstance().openCrackGame(mContext, bundle);
        } else if ("netgame".equals(flag)) {
            RouteManager.getInstance().openNetGame(mContext);
        }
    }

    @JavascriptInterface
    public void onJsToFriendsSearch(String nick) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.nick", nick);
        RouteManager.getInstance().openFriendsSearch(mContext, bundle);
    }

    @JavascriptInterface
    public boolean onJsIsOpenZoneWaterMark() {
        // Returns the watermark setting straight from UserCenterManager.
        return UserCenterManager.isOpenNickWaterMark();
    }

    @JavascriptInterface
    public void onJsToLiveSearch() {
        RouteManager.getInstance().openLiveSearch(mContext, null);
    }

    @JavascriptInterface
    public void onJsToGiftBagDetails(String gameId) {
        Bundle bundle = new Bundle();
        // Opens the gift gathering screen for one game. Integer.valueOf throws on a non-numeric
        // id.
        bundle.putInt("intent.extra.game.id", Integer.valueOf(gameId));
        RouteManager.getInstance().openGiftGather(mContext, bundle);
    }

    @JavascriptInterface
    public void onJSToMyGiftList() {
        RouteManager.getInstance().openGiftMy(mContext, null);
    }

    @JavascriptInterface
    public void openVideoRecord() {
        Bundle bundle = new Bundle();
        // Marks the recording as started by a long click and sets the from key to zone_publish.
        bundle.putBoolean("intent.extra.record.video.from.long.click", true);
        bundle.putString("intent.extra.from.key", "zone_publish");
        RouteManager.getInstance().openVideoRecord(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToGiftCenter() {
        RouteManager.getInstance().openGiftCenter(mContext, null);
    }

    @JavascriptInterface
    public void onJsToTodayTopic(String id) {
        Bundle bundle = new Bundle();
        // Passes the topic id through as a string with no parsing.
        bundle.putString("topic.id", id);
        RouteManager.getInstance().openTopicDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToRecommend() {
        // Each jumpTo home method opens the main home with a jump type string. Only jumpToClass
        // adds FLAG_ACTIVITY_CLEAR_TOP, which closes activities stacked above an existing home
        // instance.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToClass() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexCategory");
        RouteManager.getInstance().openMainHome(mContext, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @JavascriptInterface
    public void jumpToSpecial() {
        RouteManager.getInstance().openSpecialList(mContext);
    }

    @JavascriptInterface
    public void jumpToRank() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexRank");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToNews() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexNews");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToZone() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexZone");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToGameHub() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexGameHub");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToSquare() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexPlaza");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToMy() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexMy");
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToHomePage(String jump_type) {
        Bundle bundle = new Bundle();
        // Passes the page's jump type unchanged, so this can reach any of the types the fixed
        // jumpTo methods send, for example indexRank.
        bundle.putString("intent.extra.notification.jump.type", jump_type);
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    /**
     * 打开圈子详情页面
     *
     * @param id     圈子id
     * @param jumpTo 功能位置
     */
    @JavascriptInterface
    public void jumpToZoneDetail(String id, String jumpTo) {
        Bundle bundle = new Bundle();
        // Opens the zone detail with only the id. jumpTo is not added to the bundle.
        bundle.putString("zone.detail.id", String.valueOf(id));
        RouteManager.getInstance().openZoneDetail(mContext, bundle);
    }

    @JavascriptInterface
    public String installedGames() {
        // Joins the package names of SyncGameManager.getLastPlayGames with commas and no trailing
        // separator. Two games a.b and c.d give "a.b,c.d", and an empty list gives an empty
        // string.
        List<LocalGameModel> newGames = SyncGameManager.getInstance().getLastPlayGames();
        String packageNames = "";
        for (LocalGameModel game : newGames) {
            // A comma goes before every name except the first. The first name is detected because
            // the result is still empty.
            if (!TextUtils.isEmpty(packageNames)) {
                packageNames += ",";
            }
            packageNames += game.getPackageName();
        }
        return packageNames;
    }

    @JavascriptInterface
    public void webContentHaveComplete() {
    }

    @JavascriptInterface
    public void startWebVideoPlayer(String title, String webUrl) {
        // Hands the context and the web URL to VideoPlayLauncher.executeWebVideoPlay.
        VideoPlayLauncher.executeWebVideoPlay(mContext, webUrl);
    }

    @JavascriptInterface
    public void startVideoPlayer(String title, String url) {
        // startVideoPlayer and the two-argument playVideo make the same LiveVideoPlayer call. The
        // three-argument playVideo only differs by passing id as the sixth argument, where these
        // pass null.
        LiveVideoPlayer.openVideoPlay(mContext, url, title, false, false, null, 0, null, null, null);
    }

    @JavascriptInterface
    public void jumpToUserRecommend() {
        RouteManager.getInstance().openFriendRecommend(mContext);
    }

    @JavascriptInterface
    public void jumpToNewFunction() {
        RouteManager.getInstance().openNewFeature(mContext);
    }

    @JavascriptInterface
    public void playVideo(String title, String url) {
        LiveVideoPlayer.openVideoPlay(mContext, url, title, false, false, null, 0, null, null, null);
    }

    @JavascriptInterface
    public void playVideo(String title, String url, String id) {
        LiveVideoPlayer.openVideoPlay(mContext, url, title, false, false, id, 0, null, null, null);
    }

    @JavascriptInterface
    public void onJsOpenSmallAssistant(String entryType, String gameId) {
        // entryType becomes the from key and gameId is stored under the small assistant position
        // key.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.from.key", entryType);
        bundle.putString("intent.extra.small.assistants.position", gameId);
        RouteManager.getInstance().openSmallAssistant(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToPlayH5Game(String json) {
        // Expects JSON with gameUrl, isEgretGame, gameName and landscape. An empty gameUrl returns
        // at once, and the HTML5 web activity opens only when isEgretGame is false.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(json);
        String url = JSONUtils.getString("gameUrl", jsonObject);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isEgretGame = JSONUtils.getBoolean("isEgretGame", jsonObject);
        String gameName = JSONUtils.getString("gameName", jsonObject);
        int type = JSONUtils.getInt("landscape", jsonObject);
        if (!isEgretGame) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.webview.title", gameName);
            bundle.putString("intent.extra.webview.url", url);
            int mScreenOrientation = 0;

            // Converts landscape to the orientation extra: 0 stays 0, 1 becomes 2, 2 becomes 1,
            // and any other value keeps the default 0.
            switch (type) {
                case 0:
                    mScreenOrientation = 0;
                    break;
                case 1:
                    mScreenOrientation = 2;
                    break;
                case 2:
                    mScreenOrientation = 1;
                    break;
            }

            bundle.putInt("intent.extra.webview.screenorientation", mScreenOrientation);
            RouteManager.getInstance().openHtml5WebActivity(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void onJsUMengEvent(String eventId, String label) {
        // Logs the event without a label when label is null or empty, and with the label
        // otherwise.
        if (TextUtils.isEmpty(label)) {
            UMengEventUtils.onEvent(eventId);
        } else {
            UMengEventUtils.onEvent(eventId, label);
        }
    }

    @JavascriptInterface
    public void gallery(String imageListStr) {
        // Expects {"list":[{"src":...,"mime":...}],"index":n}. A missing or empty list opens
        // nothing. A JSONException is printed and also opens nothing.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(imageListStr);

        ArrayList<String> originalPicUrlList = new ArrayList<>();
        ArrayList<Integer> gifImageList = new ArrayList<>();
        int index = 0;

        try {
            if (jsonObject.has("list")) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJSON = JSONUtils.getJSONObject(i, jsonArray);
                        String url = JSONUtils.getString("src", itemJSON);
                        String mime = JSONUtils.getString("mime", itemJSON);
                        // Inserting at i is the same as appending, because i always equals the
                        // current list size here.
                        originalPicUrlList.add(i, url);
                        // Records positions, not URLs. A three-item list whose second mime is
                        // image/gif gives gif positions [1].
                        if (mime.trim().equals("image/gif")) {
                            gifImageList.add(i);
                        }
                    }
                    if (jsonObject.has("index")) {
                        // index stays 0 when the key is absent, so the viewer starts at the first
                        // picture.
                        index = jsonObject.getInt("index");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.picture.detail.position", index);
                    bundle.putInt("intent.extra.picture.detail.type", 5);
                    bundle.putBoolean("intent.extra.picture.is.show.preview", true);
                    bundle.putBoolean("intent.extra.full.screen", true);
                    bundle.putStringArrayList("intent.extra.picture.url.list", originalPicUrlList);
                    bundle.putIntegerArrayList("intent.extra.gif.picture.position.list", gifImageList);
                    RouteManager.getInstance().openPictureDetail(mContext, bundle);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpToShopDressUp() {
        Bundle bundle = new Bundle();
        // Opens the shop on tab 1. The other shop methods pick tabs 0, 2 and 3 the same way, and
        // jumpToShopTab takes any index from the page.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
        RouteManager.getInstance().openShop(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToFamilyRank() {
        // A nonzero family id on the current user opens the family rank list. A zero id opens the
        // family search rank page with page type 0. jumpToFamilyChat uses the same test.
        if (UserCenterManager.getInstance().getUser().getFamilyId() != 0) {
            RouteManager.getInstance().openFamilyRankList(mContext);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.family.rank.page.type", 0);
            RouteManager.getInstance().openFamlySearchRank(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void jumpToFamilyChat() {
        if (UserCenterManager.getInstance().getUser().getFamilyId() != 0) {
            RouteManager.getInstance().openFamilyChat(mContext, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.family.rank.page.type", 0);
            RouteManager.getInstance().openFamlySearchRank(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void jumpToFamilyDetail(int id, String familyName) {
        Bundle bundle = new Bundle();
        // Both values come straight from the page, with the id already an int.
        bundle.putInt("intent.extra.family.id", id);
        bundle.putString("intent.extra.family.name", familyName);
        RouteManager.getInstance().openFamilyDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToFamilyDressUpDetail(int id) {
        Bundle bundle = new Bundle();
        // Opens the headgear detail under the icon frame id key.
        bundle.putInt("intent.extra.icon.frame.id", id);
        RouteManager.getInstance().openShopHeadgearDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsSendMsgToFriend(String params) {
        // Reads msgContent, ptUid and nickName from the JSON. With a ptUid, the content goes
        // straight into a chat with that user, who is labelled by nickName. Without one, the
        // friend list opens with friends type 258 and the same content extra.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(params);
        String msgContent = JSONUtils.getString("msgContent", jsonObject);
        String ptUid = JSONUtils.getString("ptUid", jsonObject);

        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.family.invite.content", msgContent);

        if (!TextUtils.isEmpty(ptUid)) {
            String nick = JSONUtils.getString("nickName", jsonObject);
            bundle.putString("intent.extra.message.remark.name", nick);
            bundle.putString("intent.extra.message.uid", ptUid);
            RouteManager.getInstance().openMessageChat(mContext, bundle);
        } else {
            bundle.putInt("intent.extra.friends.type", 258);
            RouteManager.getInstance().openUserFriendList(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void onJsSetExtensionInfo(final String params) {
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(params);
        String extType = JSONUtils.getString("extType", jsonObject);
        Bundle bundle = new Bundle();
        // Converts extType with ShopExchangeManager.getType and stores the result as a
        // Serializable. It then opens the info setting screen with 1 as the last argument.
        bundle.putSerializable("intent.extra.shop.exchange.info.setting.type", ShopExchangeManager.getType(extType));
        RouteManager.getInstance().openShopExchangeInfoSetting(mContext, bundle, 1);
    }

    @JavascriptInterface
    public void jumpToGoodsDetail(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goods.detail.id", id);
        RouteManager.getInstance().openShopGoodsDetail(mContext, bundle);
    }

    @JavascriptInterface
    public String onJsGetPtUid() {
        // Returns the current user's ptUid as UserCenterManager provides it.
        return UserCenterManager.getPtUid();
    }

    @JavascriptInterface
    public void onJsToActivityList(int activityId, int activityListType) {

        Bundle bundle = new Bundle();
        // Type 1 opens all activities on the default tab, and type 2 opens it with the my-activity
        // tab selected. Any other type opens the activity list with that type and activityId.
        switch (activityListType) {
            case 1:
                bundle.putBoolean("intent.extra.is.default.selected.my.activity.tab", false);
                RouteManager.getInstance().openAllActivities(mContext, bundle);
                break;
            case 2:
                bundle.putBoolean("intent.extra.is.default.selected.my.activity.tab", true);
                RouteManager.getInstance().openAllActivities(mContext, bundle);
                break;
            default:
                // Stored as a Serializable, which is the boxed Integer, rather than with putInt.
                bundle.putSerializable("intent.extra.activity.list.type", activityListType);
                bundle.putInt("intent.extra.activity.own.id", activityId);
                RouteManager.getInstance().openActivitiesList(mContext, bundle);
                break;
        }
    }

    @JavascriptInterface
    public void jumpToShopExchange() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 0);
        RouteManager.getInstance().openShop(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToShop() {
        Bundle bundle = new Bundle();
        // Uses the same tab 0 as jumpToShopExchange, but adds the from key Web and
        // FLAG_ACTIVITY_CLEAR_TOP.
        bundle.putString("intent.extra.from.key", "Web");
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 0);
        RouteManager.getInstance().openShop(mContext, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @JavascriptInterface
    public void onJsToMyTask() {
        RouteManager.getInstance().openMyTask(mContext);
    }

    @JavascriptInterface
    public void jumpToPhoneGameActivities() {
        Bundle bundle = new Bundle();
        // Opens the activity list with type 3 and no own id.
        bundle.putInt("intent.extra.activity.list.type", 3);
        RouteManager.getInstance().openActivitiesList(mContext, bundle);
    }

    @JavascriptInterface
    public void openWallet() {
        RouteManager.getInstance().openWallet(mContext, null);
    }

    @JavascriptInterface
    public void openWallet(String sourceType, String sourceId) {
        // Passes both source strings through. The no-argument overload passes a null bundle.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.source.type", sourceType);
        bundle.putString("intent.extra.source.id", sourceId);
        RouteManager.getInstance().openWallet(mContext, bundle);
    }

    @JavascriptInterface
    public String getSignResult(String str) {
        // Applies the same native helper that onCheckEmulator uses for its s value to any string
        // the page supplies.
        return AppNativeHelper.getServerApi(str);
    }

    @JavascriptInterface
    public String getPauth() {
        // Returns the stored AUTH_PAUTH config value cast to String.
        return (String) Config.getValue(SysConfigKey.AUTH_PAUTH);
    }

    @JavascriptInterface
    public void onJsToShowToast(String content) {
        // Shows the toast on the main thread using mContext rather than the application context.
        Observable.just(content).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String o) {
                showToast(o);
            }

            public void showToast(String s) {
                ToastUtils.showToast(mContext, s);
            }
        });
    }

    @JavascriptInterface
    public boolean onJsGetIsNetworkAvalible() {
        // Returns NetworkStatusManager's availability flag directly as a boolean.
        return NetworkStatusManager.checkIsAvalible();
    }

    @JavascriptInterface
    public void jumpToNewGame() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.new_game_flag", 1);
        RouteManager.getInstance().openNewGame(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToGameDetailWithIndex(String id, int index) {
        Bundle bundle = new Bundle();
        // Uses NumberUtils.toInt for the id and reuses the shop tab key to choose which game
        // detail tab opens.
        bundle.putInt("intent.extra.game.id", NumberUtils.toInt(id));
        bundle.putInt("com.m4399.gamecenter.tab.current.item", index);
        RouteManager.getInstance().openGameDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToGameHubSubscribe() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexGameHub");
        // Same jump type as jumpToGameHub, but goes through openMainHomeByLogin instead of
        // openMainHome.
        RouteManager.getInstance().openMainHomeByLogin(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToGameHubAdd(String title, String content, String gameHubId, String forumsId, String typeId) {
        // The title and content are passed as-is. The game hub and forum ids go through
        // Integer.valueOf and throw on non-numeric input. typeId stays a string.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.game.hub.add.post.title", title);
        bundle.putString("intent.extra.game.hub.add.post.content", content);
        bundle.putInt("intent.extra.gamehub.id", Integer.valueOf(gameHubId));
        bundle.putInt("intent.extra.game.forums.id", Integer.valueOf(forumsId));
        bundle.putString("intent.extra.gamehub.kind.id", typeId);
        RouteManager.getInstance().openGameHubPostPublish(mContext, bundle);
    }

    /**
     * Java-only entry point with no JavascriptInterface annotation. It reads mFuncMaps without a
     * null check, so the map must exist, and invokes the function stored under resume with no
     * arguments.
     */
    public void onResume() {
        String resume = mFuncMaps.get("resume");
        invoke(resume);
    }

    /**
     * js获取分享活动接口
     */
    public void getShareActivityConfig() {
        // Invokes set_share_config directly as a function name instead of looking it up in
        // mFuncMaps.
        Timber.d("AndroidJsInterface", "getShareActivityConfig");
        invoke("set_share_config");
    }

    /**
     * js 监听h5滑动事件
     */
    public void scroll() {
        // Java-only entry point. It sends the page the function stored under scroll, with the web
        // view's current vertical scroll offset.
        String scroll = mFuncMaps.get("scroll");
        invoke(scroll, mWebView.getScrollY());
    }

    @Override
    @JavascriptInterface
    public void bindEvent(String eventName, String functionName) {
        super.bindEvent(eventName, functionName);
        Timber.i("bindEvent", "eventName=" + eventName + ",functionName=" + functionName);
    }

    @Override
    @JavascriptInterface
    public void unbindEvent(String eventName, String functionName) {
        super.unbindEvent(eventName, functionName);
    }

    //--------------------------------------------------------------------------
    //废弃
    //--------------------------------------------------------------------------

    /**
     * @param params - JSON
     * @deprecated 废弃
     */
    @JavascriptInterface
    public void onClickReplyComment(String params) {
    }

    /**
     * @deprecated 废弃
     */
    @JavascriptInterface
    public void onClickAddComment() {

    }


    /**
     * 退出当前页面
     */
    @JavascriptInterface
    public void finishActivity() {
        // Only finishes when the context is an Activity. Any other context, or null after
        // onDestroy, is ignored.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void onClickUserPortraitByComment(String params) {
        // Reads uid, nickName and clickType from the JSON. The home page opens only for a
        // non-empty uid.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(params);
        String uid = JSONUtils.getString("uid", jsonObject);
        String nick = JSONUtils.getString("nickName", jsonObject);
        String type = JSONUtils.getString("clickType", jsonObject);

        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.username", nick);
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
            RouteManager.getInstance().openUserHomePage(mContext, bundle);
        }

        // Logging does not depend on uid. clickType 1 and 3 log the same game comment event, 2
        // logs the news event, and any other value logs nothing.
        if ("1".equals(type)) {
            UMengEventUtils.onEvent("game_comment_user_icon");
        } else if ("2".equals(type)) {
            UMengEventUtils.onEvent("news_comment_user_icon");
        } else if ("3".equals(type)) {
            UMengEventUtils.onEvent("game_comment_user_icon");
        }
    }

    @JavascriptInterface
    public void playLiveRoom(int roomId) {
        // Opens the room by id, with an empty int array for the trailing arguments.
        LiveVideoPlayer.playLiveTv(mContext, roomId, new int[0]);
    }

    @JavascriptInterface
    public void jumpToShopThemeDetail(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.shop.theme.id", id);
        RouteManager.getInstance().openShopThemeDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToShopTheme() {
        Bundle bundle = new Bundle();
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 2);
        RouteManager.getInstance().openShop(mContext, bundle);
    }

    @JavascriptInterface
    public void onJsToDianleWithoutLogin() {
        // Same guard and destination as onJsToDianle. The differences are the delete-sign flag set
        // to false, another from-page name and another analytics event.
        if (isEmulatorOrParallel()) return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.is.delete.sign", false);
        bundle.putString("intent.extra.from.page.name", "新手专享5元兑换");
        RouteManager.getInstance().openMakeMoneyHome(mContext, bundle);
        UMengEventUtils.onEvent("ad_me_shake_goto_gain_money");
    }

    @JavascriptInterface
    public void onJsToUserInfo(String userInfoJSON) {
        // Parses the JSON into a UserInfoModel and passes it as a Parcelable. A null parse result
        // opens nothing.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(userInfoJSON);
        if (jsonObject != null) {
            UserInfoModel userInfoModel = new UserInfoModel();
            userInfoModel.parse(jsonObject);
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.is.from.user.navi", true);
            bundle.putParcelable("intent.extra.goto.userinfo.model", userInfoModel);
            RouteManager.getInstance().openUserInfo(mContext, bundle);
        }
    }

    @JavascriptInterface
    public void jumpToGameHubHomeSubscribe() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.notification.jump.type", "indexGameHubSubscribe");
        // Opens the main home with the indexGameHubSubscribe jump type, through openMainHome
        // rather than the login variant.
        RouteManager.getInstance().openMainHome(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToAddFeed(String topicInfo) {
        // Stays null for an empty topicInfo, so the publish screen then opens with no topic
        // preset.
        Bundle bundle = null;
        if (!TextUtils.isEmpty(topicInfo)) {
            JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(topicInfo);
            int id = JSONUtils.getInt("id", jsonObject);
            // split with limit 3 keeps any further # in the last part. Content "#tip#body#more"
            // gives ["", "tip", "body#more"], so tip and body#more are used. Content with fewer
            // than two # has too few parts, and indexing throws ArrayIndexOutOfBoundsException.
            String[] contentInfo = JSONUtils.getString("content", jsonObject).split("#", 3);
            bundle = new Bundle();
            bundle.putInt("extra.zone.publish.type", 4100);
            bundle.putString("topic.id", String.valueOf(id));
            bundle.putString("extra.topic.tip", contentInfo[1]);
            bundle.putString("extra.topic.content", contentInfo[2]);
        }
        RouteManager.getInstance().openZonePublish(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToMyZone() {
        Bundle bundle = new Bundle();
        // Fills the user zone with the current user's ptUid and nick from UserCenterManager.
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", UserCenterManager.getPtUid());
        bundle.putString("intent.extra.goto.user.homepage.user.nick", UserCenterManager.getNick());
        RouteManager.getInstance().openUserZone(mContext, bundle);
    }

    @JavascriptInterface
    public void openTopicCreate() {
        Bundle bundle = new Bundle();
        // openTopicCreate and openTopicMore differ only in this display type, 4098 here and 4097
        // there.
        bundle.putInt("intent.extra.zone.create.topic.display.type", 4098);
        bundle.putBoolean("intent.extra.zone.crate.topic.from.activity", true);
        RouteManager.getInstance().openZoneCreateTopic(mContext, bundle, false);
    }

    @JavascriptInterface
    public void openTopicMore() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.zone.create.topic.display.type", 4097);
        bundle.putBoolean("intent.extra.zone.crate.topic.from.activity", true);
        RouteManager.getInstance().openZoneCreateTopic(mContext, bundle, false);
    }

    @JavascriptInterface
    public void openShopEmojiTab() {
        Bundle bundle = new Bundle();
        // Tab 3 of the shop, under the same tab key used by the other shop methods.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
        RouteManager.getInstance().openShop(mContext, bundle);
    }

    @JavascriptInterface
    public void openEmojiDetail(String id) {
        Bundle bundle = new Bundle();
        // NumberUtils.toInt converts the emoji id before the detail screen opens.
        bundle.putInt("intent.extra.shop.emoji.id", NumberUtils.toInt(id));
        RouteManager.getInstance().openShopEmojiDetail(mContext, bundle);
    }

    @JavascriptInterface
    public void openRecommendZone() {
        RouteManager.getInstance().openZoneRecommend(mContext, null);
    }

    @JavascriptInterface
    public void openSandBox() {
        RouteManager.getInstance().openSandBox(mContext);
    }

    @JavascriptInterface
    public void playLiveTv(String videoUrl) {
        // Passes the URL string to the LiveVideoPlayer.playLiveTv overload. playLiveRoom uses the
        // room-id overload instead.
        LiveVideoPlayer.playLiveTv(mContext, videoUrl);
    }

    @JavascriptInterface
    public void jumpToSearchGame(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.search.hint", hint);
        RouteManager.getInstance().openSearchGame(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToInstallSetting(String pageName) {
        Bundle bundle = new Bundle();
        // Always names SettingInstallFragment under the fargment_name key. jumpToSecondSettingPage
        // passes the page's own name instead.
        bundle.putString("fargment_name", "SettingInstallFragment");
        RouteManager.getInstance().openSettings(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToSecondSettingPage(String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString("fargment_name", pageName);
        RouteManager.getInstance().openSettings(mContext, bundle);
    }

    @JavascriptInterface
    public void jumpToMyGames() {
        RouteManager.getInstance().openBattleReport(mContext);
    }

    @JavascriptInterface
    public void jumpToShopTab(int index) {
        Bundle bundle = new Bundle();
        // Lets the page choose any shop tab index. The index is not checked here.
        bundle.putInt("com.m4399.gamecenter.tab.current.item", index);
        RouteManager.getInstance().openShop(mContext, bundle);
    }

    @JavascriptInterface
    public void openWeb(String url) {
        Bundle bundle = new Bundle();
        // Opens a web view activity for whatever URL the page passes.
        bundle.putString("intent.extra.webview.url", url);
        RouteManager.getInstance().openWebViewActivity(mContext, bundle);
    }

    @JavascriptInterface
    public void openLiveRank() {
        RouteManager.getInstance().openLiveRank(mContext);
    }

    @JavascriptInterface
    public void openLiveCategory(String id) {
        Bundle bundle = new Bundle();
        // NumberUtils.toInt converts the id before it goes under the category tag key.
        bundle.putInt("intent.extra.category.tag.id", NumberUtils.toInt(id));
        RouteManager.getInstance().openLiveAll(mContext, bundle);
    }

    @JavascriptInterface
    public void openMyGames(int bundle) {
        Bundle intent = new Bundle();
        // The int parameter named bundle is the tab index, stored under tag.my.games.tab.index.
        intent.putInt("tag.my.games.tab.index", bundle);
        RouteManager.getInstance().openBattleReport(mContext, intent, new int[0]);
    }

    @JavascriptInterface
    public void openNewGame() {
        // Opens the new game video screen with no bundle. It is a different route from
        // jumpToNewGame.
        RouteManager.getInstance().openNewGameVideo(mContext, null);
    }



    @JavascriptInterface
    public void jumpToMyTheme() {
        RouteManager.getInstance().openShopMyTheme(mContext);
    }

    @JavascriptInterface
    public void onJsToUseHeadgear(int headgearId) {
        // Stores the headgear id in UserCenterManager first. It then starts a
        // HeadgearDressUpProvider load for the same id with null passed to loadData, and returns
        // without waiting.
        UserCenterManager.setHeadGearId(headgearId);
        HeadgearDressUpProvider dataProvider = new HeadgearDressUpProvider();
        dataProvider.setIconFrameId(headgearId);
        dataProvider.loadData(null);
    }
}
