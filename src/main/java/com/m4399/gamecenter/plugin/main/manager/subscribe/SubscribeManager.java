/*
 * Manages game reservations: it sends reserve and cancel requests and turns reservation pushes
 * into local notifications. A received push is first saved to a local table under its uid, game id
 * and package name, then handled for the logged-in user. Off Wi-Fi that posts a view notification;
 * on Wi-Fi it may start a download and register this manager as a download listener, so a later
 * status change posts an install or view notification. The notification text doubles as a marker
 * that the click handler reads to choose between opening the game page and installing the APK.
 * Posted notification ids are kept so app launch and login changes can cancel them.
 */
package com.m4399.gamecenter.plugin.main.manager.subscribe;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.OnPrepareListener;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.helper.SubscribeDialogHelper;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.providers.GameDetailInfoProvider;
import com.m4399.gamecenter.plugin.main.provider.subscribe.SubscribeActionProvider;
import com.m4399.gamecenter.plugin.main.provider.subscribe.SubscribeReadProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 游戏预约管理器， 游戏预约推送处理，游戏预约成功后，下载状态的监控处理
 */

public class SubscribeManager implements DownloadChangedListener {

    /**
     * Lazily created single instance. getInstance locks the class on every call, so creation
     * happens once even with concurrent callers.
     */
    private static SubscribeManager subscribeManager;
    /**
     * Ids of notifications posted by showPushNotify, kept so cancelPushNotifies can withdraw them.
     * Entries are only ever added in this class.
     */
    private ArrayList<Integer> pushNotifyIds = new ArrayList<>();

    public static SubscribeManager getInstance() {
        synchronized (SubscribeManager.class) {
            if (subscribeManager == null) {
                subscribeManager = new SubscribeManager();
            }
        }
        return subscribeManager;
    }

    /**
     * 点击预约推送内容
     */
    public void onClickSubscribePushNotify(Context context, PushModel model, Bundle bundle) {
        //统计
        String label = "点击立即查看".equals(model.getContent()) ? "预约游戏（未下载）" : "预约游戏（已下载）";
        UMengEventUtils.onEvent("ad_notification_click", label);
        int gameId = JSONUtils.getInt("gameId", model.getExtContent());
        String uid = JSONUtils.getString("uid", model.getExtContent());
        String ptUid = UserCenterManager.getPtUid();

        // 非对应用户直接返回
        if (!uid.equals(ptUid)) {
            return;
        }

        // 标记已读
        SubscribeReadProvider readRequester = new SubscribeReadProvider();
        readRequester.setGameId(gameId);
        readRequester.loadData(null);

        String pkgName = JSONUtils.getString("pkgName", model.getExtContent());
        //从数据库删除该推送对应的数据
        deletePushByPkg(pkgName);

        // 点击查看
        if ("点击立即查看".equals(model.getContent())) {
            bundle.putInt("intent.extra.game.id", gameId);
            RouteManager.getInstance().openGameDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // With the install text but no package name, nothing happens beyond the read mark.
            if (!TextUtils.isEmpty(pkgName)) {
                DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(pkgName);
                // The APK counts as ready only if the download record exists, its file is still on
                // disk and its status is Success or UnInstalled. Otherwise the game page opens so
                // the user can download again.
                boolean isDownloaded = downloadModel != null
                        && !TextUtils.isEmpty(downloadModel.getFileName())
                        && (new File(downloadModel.getFileName())).exists()
                        && (downloadModel.getStatus() == DownloadStatus.Success
                        || downloadModel.getStatus() == DownloadStatus.UnInstalled);
                if (isDownloaded) {
                    installApk(context, downloadModel);
                } else {
                    bundle.putInt("intent.extra.game.id", gameId);
                    RouteManager.getInstance().openGameDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
    }

    /**
     * Starts the system package installer with a file URI to the downloaded APK. NEW_TASK is added
     * so the activity can start from a context that is not an Activity.
     */
    private void installApk(Context context, DownloadModel downloadModel) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(downloadModel.getFileName())),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 游戏中心启动
     */
    public void onGameCenterLaunch(Context context) {
        // 1. 判断登录
        // 2. 判断已保存的SubscribeGamesPush表，有记录
        // 3. 弹出预约对话框，显示时取消之前的推送并删除记录
        if (UserCenterManager.getInstance().isLogin()) {
            // Only pushes stored for the current uid are considered, and the dialog is requested
            // only when at least one exists.
            List<PushModel> list = queryPushModels(UserCenterManager.getPtUid());
            if (!list.isEmpty()) {
                SubscribeDialogHelper.showSubscribeDialog(context, new SubscribeDialogHelper.SubscribeShowListener() {
                    // Cleanup runs when the dialog actually shows, not when it is requested.
                    // Pending notifications are cancelled and the user's stored pushes deleted, so
                    // the same reservations do not show again on the next launch.
                    @Override
                    public void onShow() {
                        //取消之前预约推送
                        cancelPushNotifies();
                        //删除当前用户的预约表
                        deletePushByUid(UserCenterManager.getPtUid());
                        UMengEventUtils.onEvent("ad_order_game_dialog_popup");
                    }
                });
            }
        }
    }

    /**
     * Cancels every id recorded so far, including ones already clicked or dismissed. The list is
     * not cleared afterwards.
     */
    private void cancelPushNotifies() {
        if (pushNotifyIds != null && !pushNotifyIds.isEmpty()) {
            for (Integer pushNotifyId : pushNotifyIds) {
                PushNotifyManager.getInstance().cancel(pushNotifyId);
            }
        }
    }

    /**
     * 接收到游戏预约推送，保存到本地数据库
     */
    public void onReceiveSubscribeGamePush(PushModel model) {
        // Storing comes first so the row exists when a later download status change looks it up by
        // package name in onDownloadChanged.
        storeSubscribePush(model);
        handleSubscribePush(model);
    }

    /**
     * 保存预约推送到本地数据库
     */
    private void storeSubscribePush(PushModel model) {
        // A push without a uid is not stored, and handleSubscribePush skips it as well.
        String uid = JSONUtils.getString("uid", model.getExtContent());
        if (!TextUtils.isEmpty(uid)) {
            insertPushRecord(model);
        }
    }

    /**
     * 处理游戏预约推送，主要针对移动网络以及游戏已经下载
     */
    private void handleSubscribePush(final PushModel model) {
        final int gameId = JSONUtils.getInt("gameId", model.getExtContent());
        String uid = JSONUtils.getString("uid", model.getExtContent());
        String ptUid = UserCenterManager.getPtUid();
        // 非对应用户直接返回
        if (TextUtils.isEmpty(uid) || !uid.equals(ptUid)) {
            return;
        }
        boolean isWifi = NetworkStatusManager.checkIsWifi();
        //当前是非wifi网络，展示预约信息
        if (!isWifi) {
            showPushNotify(model, "点击立即查看");
        } else {
            final String pkgName = JSONUtils.getString("pkgName", model.getExtContent());
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(pkgName);
            // wifi 下未下载则自动下载
            if (downloadModel == null) {
                requestGameDownload(model, gameId);
            } else {
                // Running or pending downloads get this manager as a listener, so their outcome
                // posts a notification. Finished but uninstalled ones notify at once. Installed
                // games need no notice, and their rows are removed. Other statuses, such as
                // pausing, do nothing here.
                switch (downloadModel.getStatus()) {
                    case DownloadStatus.Runing:
                    case DownloadStatus.Pending:
                        downloadModel.addDownloadChangedListener(this);
                        break;
                    case DownloadStatus.Success:
                    case DownloadStatus.UnInstalled:
                        showPushNotify(model, "点击立即安装");
                        break;
                    case DownloadStatus.Installed:
                        //删除该推送记录
                        deletePushByPkg(pkgName);
                        break;
                }
            }
        }
    }

    /**
     * 请求下载游戏
     */
    private void requestGameDownload(final PushModel model, int gameId) {
        final GameDetailInfoProvider detailProvider = new GameDetailInfoProvider();
        detailProvider.setApiType(2);
        detailProvider.setGameId(gameId);
        detailProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                GameDetailModel gameDetailModel = detailProvider.getGameDetailModel();
                // Every failure path in this callback falls back to the view notification, so the
                // user still learns about the reservation.
                if (gameDetailModel == null) {
                    showPushNotify(model, "点击立即查看");
                    return;
                }
                boolean isSurpport = true;
                // After the negation on the next line, isEmulator is true when the game may run
                // here. It is false only when the cached check reports an emulator and the game
                // does not support one.
                boolean isEmulator = EmulatorChecker.isEmulatorByCache() && !gameDetailModel.isSuportEmulator();
                isEmulator = !isEmulator;
                // Games that need Google Play count as supported only if the Play Store package is
                // installed.
                if (gameDetailModel.isNeedGPlay()) {
                    isSurpport = ApkInstallHelper.checkInstalled("com.android.vending");
                }
                final OnPrepareListener listener = new OnPrepareListener<>(gameDetailModel);
                StorageVolume storageModel = DownloadHelper.checkStorage(listener);
                // A null volume means no usable storage was found, so no download is attempted.
                if (storageModel == null) {
                    showPushNotify(model, "点击立即查看");
                    return;
                }
                listener.setStorageType(storageModel.getStorageType());
                // Wi-Fi is checked again because the details request is asynchronous. The download
                // also needs a device SDK level at least the game's minimum, a usable device, a
                // supported game, Play Store where needed, and enough free space for the game
                // size.
                boolean isSubscribe = NetworkStatusManager.checkIsWifi()
                        && (Build.VERSION.SDK_INT >= gameDetailModel.getRunVersionCode()
                        && isEmulator
                        && gameDetailModel.support()
                        && isSurpport
                        && storageModel.checkIsAvalible(gameDetailModel.getGameSize()));
                if (!isSubscribe) {
                    showPushNotify(model, "点击立即查看");
                } else {
                    DownloadModel downloadModel = DownloadHelper.doDownload(PluginApplication.getApplication(), listener);
                    if (downloadModel != null) {
                        // Auto install is turned off, so a finished download leads to the install
                        // notification from onDownloadChanged. The listener is registered on the
                        // model looked up again by package name.
                        downloadModel.setAutoInstall(false);
                        DownloadModel subscribeDownloadModel = DownloadManager.getInstance().getDownloadInfo(gameDetailModel.getPackageName());
                        subscribeDownloadModel.addDownloadChangedListener(SubscribeManager.this);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                showPushNotify(model, "点击立即查看");
            }
        });
    }

    /**
     * 显示推送通知
     *
     * @param tip   “点击立即安装” “点击立即查看”
     */
    private void showPushNotify(PushModel model, String tip) {
        // The tip overwrites the model's content, which onClickSubscribePushNotify later compares
        // against the view text to pick its action.
        model.setContent(tip);
        // Each new id is recorded so the notification can be cancelled later on launch or on a
        // login change.
        int notifyId = DateUtils.generateIdByTime();
        pushNotifyIds.add(notifyId);
        PushPayloadHandler.postImagePushNotify(model, notifyId);
        String label = "点击立即查看".equals(tip) ? "预约游戏（未下载）" : "预约游戏（已下载）";
        UMengEventUtils.onEvent("ad_notification_arrive", label);

    }

    /**
     * Created on the first reserve or cancel, then reused for both request types.
     */
    private SubscribeActionProvider subscribeRequester;

    /**
     * 预约游戏
     */
    public void submitSubscribe(final Context context, final String subscribeSource, final String fileId, final int gameId) {
        UserCenterManager.checkIsLogin(context, new CheckListener() {
            @Override
            public void onCheckFinish(Object o, Object[] objects) {
                // The callback's first argument is the login result; when it is false, nothing is
                // sent.
                onLoginChecked((Boolean) o, objects);
            }

            public void onLoginChecked(Boolean aBoolean, Object... objects) {
                if (aBoolean) {
                    if (subscribeRequester == null) {
                        subscribeRequester = new SubscribeActionProvider();
                    }

                    String gameZonePageName = "";
                    if (context instanceof BaseActivity) {
                        gameZonePageName = ((BaseActivity) context).getPageTracer().getFullTrace();
                    }
                    StatManager.getInstance().onSuscribeGameEvent(subscribeSource, gameZonePageName, fileId, gameId);
                    subscribeRequester.addSuscribe(gameId, new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onSuccess() {
                            // Success notifies listeners on RxBus, then shows the full dialog at
                            // most once per day. If the stored time of the last dialog falls
                            // within today, only a toast appears.
                            sendSubscribeBroadcast(gameId, true);
                            Long lastTime = (Long) Config.getValue(PrefKey.SUBSCRIBE_GAME_SUCCESS_SHOW_DIALOG);
                            if (DateUtils.isWithinToday(lastTime)) {
                                ToastUtils.showToast(PluginApplication.getApplication(), R.string.gift_subscribe_success);
                            } else {
                                MessageDialog messageDialog = new MessageDialog(context);
                                messageDialog.setDialogOneButtomTheme(ButtonStyle.Default);
                                messageDialog.show(context.getString(R.string.gift_subscribe_success),
                                        context.getString(R.string.subscribe_success_dialog_content),
                                        context.getString(R.string.dialog_btn_txt_Iknow));
                                UMengEventUtils.onEvent("ad_order_game_dialog_success_confirm");
                                // Storing the current time here is what limits the dialog to once
                                // per day.
                                Config.setValue(PrefKey.SUBSCRIBE_GAME_SUCCESS_SHOW_DIALOG, System.currentTimeMillis());
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                            ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, e, statusCode, content));
                        }
                    });
                }
            }

            @Override
            public void onChecking() {
            }
        });
    }

    /**
     * 预约或取消预约时发送广播
     */
    private void sendSubscribeBroadcast(int gameId, boolean isSubscribe) {
        Intent intent = new Intent();
        // Listeners of the subscribe action receive the game id and whether the game is now
        // reserved (true) or cancelled (false).
        intent.putExtra("intent.extra.game.id", gameId);
        intent.putExtra("intent.extra.is.subscribe.game;", isSubscribe);
        RxBus.get().post("intent.action.game.subscribe", intent);
    }

    /**
     * 取消预约
     */
    public void cancelSubscribe(final Context context, final int gameId) {
        // Unlike submitSubscribe, cancelling does not check login first.
        if (subscribeRequester == null) {
            subscribeRequester = new SubscribeActionProvider();
        }
        subscribeRequester.removeSuscribe(gameId, new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                sendSubscribeBroadcast(gameId, false);
                ToastUtils.showToast(PluginApplication.getApplication(), "预约已取消");
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, e, statusCode, content));
            }
        });
    }

    /**
     * 插入推送记录
     */
    private void insertPushRecord(PushModel pushedModel) {
        if (pushedModel == null) {
            return;
        }
        String uid = JSONUtils.getString("uid", pushedModel.getExtContent());
        String gameId = JSONUtils.getString("gameId", pushedModel.getExtContent());
        String pkgName = JSONUtils.getString("pkgName", pushedModel.getExtContent());
        // Rows without a uid are not written. gameId is stored as the string read from the push.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("gameId", gameId);
        values.put("pkgName", pkgName);
        // The whole push is serialized so queryPushModels and queryPushModelByPkg can rebuild it
        // from push_content.
        values.put("push_content", pushedModel.toJson());
        try {
            GameCenterDatabase.getInstance().insert(GameCenterDatabase.SUBSCRIBE_GAMES_PUSH_TABLE_URI, values, null);
        } catch (Exception e) {
            Timber.e(e, e.getMessage());
        }
    }

    /**
     * 按用户uid查询
     */
    private List<PushModel> queryPushModels(String uid) {
        String[] selectionArgs = {uid};
        Cursor cursor = GameCenterDatabase.getInstance().syncQuery(GameCenterDatabase.SUBSCRIBE_GAMES_PUSH_TABLE_URI, null,
                "uid=?", selectionArgs, null);
        List<PushModel> pushModels;
        // An empty result returns an immutable empty list, which callers only read.
        if (cursor.getCount() == 0) {
            cursor.close();
            pushModels = Collections.emptyList();
        } else {
            pushModels = new ArrayList<>(cursor.getCount());
            cursor.moveToFirst();
            String pushString;
            PushModel pushModel;
            while (!cursor.isAfterLast()) {
                pushString = cursor.getString(cursor.getColumnIndexOrThrow("push_content"));
                // Rows with an empty push_content are skipped, so the list can be shorter than the
                // cursor count.
                if (!TextUtils.isEmpty(pushString)) {
                    pushModel = new PushModel();
                    pushModel.parse(JSONUtils.parseJSONObjectFromString(pushString));
                    pushModels.add(pushModel);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return pushModels;
    }

    /**
     * 按包名查找
     */
    private PushModel queryPushModelByPkg(String pkgName) {
        String[] selectionArgs = {pkgName};
        Cursor cursor = GameCenterDatabase.getInstance().syncQuery(GameCenterDatabase.SUBSCRIBE_GAMES_PUSH_TABLE_URI, null,
                "pkgName=?", selectionArgs, null);
        PushModel pushModel = null;
        // With several rows for one package, only the first is used. A row with an empty
        // push_content still yields a non-null but unparsed PushModel.
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            pushModel = new PushModel();
            String pushString = cursor.getString(cursor.getColumnIndexOrThrow("push_content"));
            if (!TextUtils.isEmpty(pushString)) {
                pushModel.parse(JSONUtils.parseJSONObjectFromString(pushString));
            }
            cursor.close();
        }
        return pushModel;
    }

    /**
     * 删除用户uid对应的推送记录
     */
    private void deletePushByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        GameCenterDatabase.getInstance().delete(GameCenterDatabase.SUBSCRIBE_GAMES_PUSH_TABLE_URI,
                "uid=?", new String[]{uid}, null);
    }

    /**
     * 删除包名对应的推送记录
     */
    private void deletePushByPkg(String pkgName) {
        // An empty package name returns early, so the table is never touched with an empty key.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        GameCenterDatabase.getInstance().delete(GameCenterDatabase.SUBSCRIBE_GAMES_PUSH_TABLE_URI,
                "pkgName=?", new String[]{pkgName}, null);
    }

    /**
     * On any login change, the posted notifications are cancelled. After a login, the new user's
     * stored pushes run through handleSubscribePush again, which may repost notifications or start
     * downloads.
     */
    public void onUserStatusChanged(boolean login) {
        cancelPushNotifies();
        if (login) {
            List<PushModel> list = queryPushModels(UserCenterManager.getPtUid());
            if (list != null && !list.isEmpty()) {
                for (PushModel model : list) {
                    handleSubscribePush(model);
                }
            }
        }
    }

    @Override
    public void onDownloadChanged(DownloadChangedKind kind, DownloadModel downloadModel) {
        // Only status changes are handled; other change kinds are ignored.
        if (kind == DownloadChangedKind.Status) {
            // A finished download detaches this listener and posts the install notification if a
            // push is stored for the package.
            if (downloadModel.getStatus() == DownloadStatus.Success) {
                downloadModel.removeDownloadChangedListener(this);
                if (!TextUtils.isEmpty(downloadModel.getPackageName())) {
                    PushModel pushModel = queryPushModelByPkg(downloadModel.getPackageName());
                    if (pushModel != null) {
                        this.showPushNotify(pushModel, "点击立即安装");
                    }
                }
            } else if (downloadModel.getStatus() != DownloadStatus.Runing
                    && downloadModel.getStatus() != DownloadStatus.Pending
                    && downloadModel.getStatus() != DownloadStatus.Pausing
                    && downloadModel.getStatus() != DownloadStatus.UnpackPPKing
                    && downloadModel.getStatus() != DownloadStatus.UnpackPPKReady) {
                downloadModel.removeDownloadChangedListener(this);
                if (!TextUtils.isEmpty(downloadModel.getPackageName())) {
                    PushModel pushModel = queryPushModelByPkg(downloadModel.getPackageName());
                    if (pushModel != null) {
                        this.showPushNotify(pushModel, "点击立即查看");
                    }
                }
            }
        }
    }
}
