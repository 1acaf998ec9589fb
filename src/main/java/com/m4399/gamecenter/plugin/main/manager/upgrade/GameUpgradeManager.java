/*
 * Tracks which installed games have a newer version on the server, starts their upgrade downloads
 * and schedules reminder notifications for them. At class load the lists are filled from the local
 * updates table. checkUpgrade later sends installed-package data to the server through
 * GameUpgradeProvider, rewrites that table, rebuilds the lists, may arm the alarm and may start
 * automatic upgrades. Three static collections hold the shared state: allUpgradeGames (every
 * entry), upgradeGames (entries not ignored) and upgradeGameMap (keyed by package name). Install,
 * uninstall and ignore events update these collections, and every change is announced through an
 * RxBus event posted on the main thread.
 */
package com.m4399.gamecenter.plugin.main.manager.upgrade;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IDownloadCheckListener;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.broadcast.BroadcastDispatcher;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.manager.push.receiver.GameUpdatePushReceiver;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;
import com.m4399.gamecenter.plugin.main.providers.upgrade.GameUpgradeProvider;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 游戏升级管理类
 */
public class GameUpgradeManager {

    /**
     * Stores the caller's choice from checkUpgrade until the asynchronous check succeeds. A later
     * call overwrites it before an earlier check has finished.
     */
    private static boolean scheduleAlarm = false;
    /**
     * Holds every upgrade entry, including ignored ones, so lookups and "has new version" checks
     * also see ignored games.
     */
    private static ArrayList<GameUpgradeModel> allUpgradeGames = new ArrayList();
    /**
     * Holds only entries whose ignore flag is off. It is returned by getUpgradeGames and drives
     * batch upgrades and the notification payload.
     */
    private static ArrayList<GameUpgradeModel> upgradeGames = new ArrayList();
    /**
     * Filled wherever allUpgradeGames is filled. notifyInstalled and notifyUnInstalled resolve a
     * package name through this map, and saveUpgradeGames compares new server entries against the
     * entries stored here.
     */
    private static ArrayMap<String, GameUpgradeModel> upgradeGameMap = new ArrayMap<>();
    /**
     * Holds the entry whose uninstall the user confirmed after a signature mismatch.
     * notifyUnInstalled consumes it, and downloadSignErrorGame clears it.
     */
    private static GameUpgradeModel signErrorModel;
    /**
     * Reset at the start of each batch upgrade and set by any prepared download that the user
     * cancels. The batch loop checks it before each game.
     */
    private static boolean upgradeCancelled = false;

    static {
        // The load runs on an io thread and delivers on the main thread, so right after class load
        // all three collections are still empty.
        loadUpgradeGamesFromDb();
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and removals.
     */
    public static List<GameUpgradeModel> getUpgradeGames() {
        return upgradeGames;
    }

    /**
     * Scans allUpgradeGames, so an ignored game still counts as having a new version. The first
     * matching package name ends the scan.
     */
    public static boolean checkIsGameHasNewVersion(String packageName) {
        boolean hasNewVersion = false;
        for (GameUpgradeModel model : allUpgradeGames) {
            if (model.getPackageName().equals(packageName)) {
                hasNewVersion = true;
                break;
            }
        }
        return hasNewVersion;
    }

    /**
     * The installed-app query and the JSON building run on an io thread. The provider then reaches
     * loadUpgradeResult on the main thread. A failure inside the create block goes to the empty
     * onError, and the check ends without any result.
     */
    public static void checkUpgrade(boolean scheduleAlarm) {
        GameUpgradeManager.scheduleAlarm = scheduleAlarm;
        Observable.create(new Observable.OnSubscribe<GameUpgradeProvider>() {
            @Override
            public void call(Subscriber<? super GameUpgradeProvider> subscriber) {
                GameUpgradeProvider provider = new GameUpgradeProvider();
                // This map is keyed by package name. It is given to the provider twice: once
                // encoded as JSON for the request, and once as the raw map.
                ArrayMap<String, PackageInfo> localPackages = SyncGameManager.getInstance().getInstalledApps();
                String localGameJson = buildLocalGameJson(localPackages);
                provider.setLocalGameJson(localGameJson);
                provider.setLocalPackages(localPackages);
                subscriber.onNext(provider);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GameUpgradeProvider>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GameUpgradeProvider provider) {
                        loadUpgradeResult(provider);
                    }
                });
    }

    /**
     * A null provider does nothing. On success the order matters: the interval is stored, then the
     * results are saved, then the alarm is armed, then auto-upgrade runs. This order holds because
     * scheduleUpgradeAlarm reads the stored interval, and pushUpgradeNotification reads the
     * freshly rebuilt upgradeGames.
     */
    private static void loadUpgradeResult(GameUpgradeProvider provider) {
        if (provider != null) {
            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // Must be stored before scheduleUpgradeAlarm(0), which uses this value as its
                    // delay.
                    Config.setValue(PrefKey.UPGRADE_NOTIFICATION_SPACETIME, provider.getNotificationSpaceTime());
                    saveUpgradeGames(provider);
                    if (scheduleAlarm) {
                        // A delay of 0 tells scheduleUpgradeAlarm to use the server interval
                        // stored above.
                        scheduleUpgradeAlarm(0);
                    }
                    autoUpgradeAll();
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String errorBody, int errorType, JSONObject responseHeader) {
                    // On failure the lists, the database and any pending alarm are left as they
                    // were.
                    Timber.d("onFailure", errorBody);
                }
            });
        }
    }

    /**
     * Runs only when the user setting is on, the battery is above 30 (31 qualifies, 30 does not)
     * and the device is on Wi-Fi. If there is no current activity, doCheckUpgradeAll returns at
     * once. Passing true suppresses toasts and the signature dialog.
     */
    public static void autoUpgradeAll() {
        boolean isAutoUpgrade = (boolean) Config.getValue(PrefKey.IS_UPGRADE_AUTO);

        if (isAutoUpgrade) {
            if (DeviceUtils.getBatteryLevel() > 30 && NetworkStatusManager.checkIsWifi()) {
                Activity activity = BaseApplication.getApplication().getCurrentActivity();
                doCheckUpgradeAll(activity, true);
            }
        }
    }

    /**
     * For each non-ignored entry, a running download task is resumed. A record in an installed
     * state, or no record at all, starts a fresh upgrade. Any other download status is left alone.
     */
    public static void doUpgradeAll(Context context, Boolean isSilence) {
        List<GameUpgradeModel> upGames = GameUpgradeManager.getUpgradeGames();
        if (upGames != null) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            upgradeCancelled = false;
            // The loop walks a shallow clone of the list. Entries removed from the live list
            // during the loop therefore do not break the iteration.
            synchronized (upgradeGames) {
                @SuppressWarnings("unchecked")
                ArrayList<GameUpgradeModel> temp = (ArrayList<GameUpgradeModel>) upgradeGames.clone();
                for (final GameUpgradeModel model : temp) {
                    // Only stops the loop if some cancelled download set the flag before the next
                    // entry is reached.
                    if (upgradeCancelled) {
                        break;
                    }
                    DownloadModel downloadModel = downloadManager.getDownloadInfo(model.getPackageName());
                    if (null != downloadModel) {
                        // Resuming the existing task avoids starting a second download for the
                        // same package.
                        if (downloadModel.isRuningTask()) {
                            downloadManager.resumeDownload(downloadModel);
                            continue;
                        }
                        // A record left in an installed state is handled the same way as having no
                        // record, and a new download is started.
                        if (downloadModel.getStatus() == DownloadStatus.Installed || downloadModel.getStatus() == DownloadStatus.InstalledAndNoFile) {
                            upgradeGame(context, model, isSilence, null);
                        }
                    } else {
                        upgradeGame(context, model, isSilence, null);
                    }
                }
            }
        }
    }

    /**
     * The checks run in a fixed order. A null context does nothing. With no network, a toast is
     * shown unless silent. On Wi-Fi, the upgrade starts directly. On mobile data with the
     * Wi-Fi-only setting and no prior consent, a confirm dialog is shown, and it is shown even
     * when silent. Otherwise the upgrade starts and a mobile-data toast follows.
     */
    public static void doCheckUpgradeAll(final Context context, final Boolean isSilence) {
        if (context == null) {
            return;
        }
        if (!NetworkStatusManager.checkIsAvalible()) { // 无网络状态弹软提示
            if (!isSilence) {
                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.network_error));
            }
            return;
        }
        if (NetworkStatusManager.checkIsWifi()) {
            doUpgradeAll(context, isSilence);
            return;
        }
        // wifi下载设置有效且用户未允许手机网络下载
        if (((boolean) Config.getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD)) && !DownloadHelper.isMobileNetDownload) {
            String message = context.getResources().getString(R.string.download_hint_3g_remind_2);
            MessageDialog alertDialog = new MessageDialog(context);
            alertDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            alertDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    // Cancelling leaves the consent flag unset, so the same dialog appears on the
                    // next attempt.
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Consent is recorded before upgrading, so any later call in this process
                    // skips the dialog.
                    DownloadHelper.isMobileNetDownload = true;
                    GameUpgradeManager.doUpgradeAll(context, isSilence);
                    return DialogResult.OK;
                }
            });
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.showDialog(
                context.getString(R.string.download_hint_game_down_remind_head),
                message,
                context.getString(R.string.cancel),
                context.getString(R.string.game_download_status_liuliang_contine));

        } else {
            // Here mobile downloads are allowed either by setting or by earlier consent. The toast
            // only informs the user and does not block.
            GameUpgradeManager.doUpgradeAll(context, isSilence);
            ToastUtils.showToast(context, context.getResources().getString(R.string.download_hint_3g_remind_1));
        }
    }

    /**
     * Looks the package up in allUpgradeGames. If there is no entry, nothing happens and the
     * listener is never called.
     */
    public static void upgradeGame(Context context, String packageName, IDownloadCheckListener l) {
        GameUpgradeModel model = findUpgradeGame(packageName);
        if (model != null) {
            upgradeGame(context, model, false, l);
        }
    }

    /**
     * A missing package passes null to the core overload, which then returns false.
     */
    public static void upgradeGame(Context context, String packageName) {
        GameUpgradeModel game = findUpgradeGame(packageName);
        upgradeGame(context, game, false, null);
    }

    /**
     * Returns true when download preparation was started, which requires a matching signature. It
     * returns false for a null model or a signature mismatch. True does not mean that a download
     * actually began; that happens later in onStartDownload, if at all.
     */
    public static boolean upgradeGame(final Context context, final GameUpgradeModel model, Boolean isSilence, final IDownloadCheckListener l) {
        if (model == null) {
            return false;
        }
        boolean isDownloaded = false;
        if (model.isSignEqual()) {
            DownloadHelper.prepareDownload(context, new DownloadPrepareListener(model) {
                @Override
                public void onStartDownload() {
                    DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(model.getPackageName());
                    // Any existing task for the package is cancelled first, so the new download
                    // replaces it instead of running alongside a stale record.
                    if (downloadModel != null) {
                        DownloadManager.getInstance().cancelDownload(downloadModel);
                    }
                    DownloadModel downloadModel1 = DownloadHelper.doDownload(context, this, null, null);
                    // The caller's listener is told about the start even when doDownload returned
                    // null.
                    if (l != null) {
                        l.onStartDownload();
                    }
                    if (downloadModel1 != null) {
                        // When the context is a BaseActivity, its page trace is recorded.
                        // Otherwise a fixed label marks the download as automatic.
                        String trace = (context instanceof BaseActivity) ? ((BaseActivity) context).getPageTracer().getFullTrace() : "\u81ea\u52a8\u4e0b\u8f7d(auto_upgrade)";
                        downloadModel1.putExtra("extra.download.pace.trace", trace);
                        RxBus.get().post("tag.user.dowload.click", downloadModel1);
                    }
                }

                @Override
                public void onCancelDownload() {
                    // Stops any batch loop in doUpgradeAll that has not yet reached its remaining
                    // games.
                    upgradeCancelled = true;
                }
            });
            isDownloaded = true;
        } else {
            // 签名不一致，提示先卸载再下载
            String appName = ApkInstallHelper.getAppNameByPackageName(model.getPackageName());
            // In silent mode no dialog is shown, and the mismatch surfaces only as the false
            // return value.
            if (!isSilence) {
                MessageDialog alertDialog = new MessageDialog(context);
                alertDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
                alertDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onLeftBtnClick() {
                        // The left button is the "continue" button, based on the argument order of
                        // showDialog. The model is remembered before uninstalling, so
                        // notifyUnInstalled can download the new version once the removal is
                        // reported.
                        signErrorModel = model;
                        ApkInstallHelper.uninstallApp(model.getPackageName());
                        return DialogResult.OK;
                    }

                    @Override
                    public DialogResult onRightBtnClick() {
                        return DialogResult.Cancel;
                    }
                });
                alertDialog.showDialog(
                    context.getString(R.string.app_upgrade_signature_disagree_dialog_title),
                    context.getString(R.string.app_upgrade_signature_disagree_dialog_msg, appName),
                    context.getString(R.string.app_upgrade_signature_disagree_dialog_btn_continue),
                    context.getString(R.string.cancel)
                );
            }
        }
        return isDownloaded;
    }

    /**
     * 该游戏有更新版本，且没有下载任务或下载状态为5、11
     * @param packageName 包名
     * @return 是否等待更新
     */
    public static boolean isGameWaitUpdate(String packageName) {
        // Example: a game listed in allUpgradeGames with a paused download returns false. The same
        // game with no download record returns true.
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        return checkIsGameHasNewVersion(packageName) &&
                (downloadModel == null
                        || downloadModel.getStatus() == DownloadStatus.Installed
                        || downloadModel.getStatus() == DownloadStatus.InstalledAndNoFile);
    }

    /**
     * The pending signature re-download is handled first. The package is then dropped from both
     * lists, and a change is posted only if it was tracked.
     */
    public static void notifyUnInstalled(String packageName, Context context) {
        // A match means this uninstall is the one started from the signature dialog.
        if (signErrorModel != null && signErrorModel.getPackageName().equals(packageName)) {// 说明是签名错误下载的应用
            downloadSignErrorGame(context);
        }
        GameUpgradeModel model = upgradeGameMap.get(packageName);
        if (model != null) {
            allUpgradeGames.remove(model);
            upgradeGames.remove(model);
            notifyUpgradeChanged();
        }
    }

    /**
     * 忽略该升级项
     */
    public static void ignoreUpgradeGameData(final GameUpgradeModel model) {
        // Marks the entry ignored, hides it from upgradeGames and rewrites its database row with
        // ignore set to 1. The row keeps all of the model's other current values.
        UMengEventUtils.onEvent("app_download_manage_ignore_update");
        model.setIgnore(true);
        // The entry is removed from upgradeGames only if allUpgradeGames tracks it. An untracked
        // model leaves the visible list untouched.
        if (allUpgradeGames.contains(model)) {
            upgradeGames.remove(model);
        }
        ContentValues values = new ContentValues();
        values.put("gameid", model.getAppId());
        values.put("gamename", model.getAppName());
        values.put("packagename", model.getPackageName());
        values.put("localversion", model.getLocalVersion());
        values.put("version", model.getVersion());
        values.put("versioncode", model.getVersionCode());
        values.put("newspubdate", model.getNewsPubdate());
        values.put("iconUrl", model.getIconUrl());
        values.put("url", model.getDownloadUrl());
        values.put("fullfilemd5", model.getDownloadMd5());
        values.put("fullfilesize", model.getFileSize());
        values.put("patchurl", model.getPatchUrl());
        values.put("patchfilemd5", model.getPatchFileMd5());
        values.put("patchfilesize", model.getPatchFileSize());
        values.put("signequal", model.isSignEqual());
        values.put("ignore", 1);
        values.put("applog", model.getAppLog());
        values.put("closeremind", model.isCloseRemind() ? 1 : 0);

        String where = "_id = ?";
        // The row is located by the id set in the insert callback of saveUpgradeGames or read back
        // through parseCursor.
        String[] selectionArgs = new String[]{String.valueOf(model.getId())};
        ((BaseDatabaseAccess) GameCenterDatabase.getInstance())
                .update(GameCenterDatabase.UPDATES_CONTENT_URI, values, where, selectionArgs, new ThreadCallback<Long>() {
                    @Override
                    public void onCompleted(Long response) {
                        // A negative result skips the change event; the in-memory change above
                        // still stays.
                        if (response >= 0) {
                            notifyUpgradeChanged();
                        }
                    }
                });
    }

    /**
     * The entry is removed only when the installed versionCode has reached the offered one.
     * Example: with 120 offered, installing 118 keeps the entry, while installing 120 or 121
     * removes it.
     */
    public static void notifyInstalled(String packageName) {
        GameUpgradeModel model = upgradeGameMap.get(packageName);
        if (model != null) {
            PackageInfo packageInfo = ApkInstallHelper.getInstalledApp(packageName);
            if (packageInfo != null) {
                int upgradeVersionCode = model.getVersionCode();
                int installedVersionCode = packageInfo.versionCode;
                if (upgradeVersionCode <= installedVersionCode) {//已经更新
                    allUpgradeGames.remove(model);
                    upgradeGames.remove(model);
                    notifyUpgradeChanged();
                }
            }
        }
    }

    /**
     * Posting through the main thread means subscribers always receive the event there, whatever
     * thread made the change.
     */
    private static void notifyUpgradeChanged() {
        /** 切换到主线程发送升级变化事件 */
        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                RxBus.get().post("tag.game.upgrade.changed", true);
            }
        });
    }

    /**
     * The lock on the class lets only one caller use the pending model. Clearing it right after
     * preparation means a second uninstall of the same package does nothing. The listener keeps
     * its own reference to the model.
     */
    private static void downloadSignErrorGame(final Context context) {
        synchronized (GameUpgradeManager.class) {
            if (signErrorModel != null) {
                DownloadHelper.prepareDownload(context, new DownloadPrepareListener(signErrorModel) {
                    @Override
                    public void onStartDownload() {
                        DownloadModel downloadModel = DownloadHelper.doDownload(context, this, null, null);
                        if (null != downloadModel) {
                            String trace = (context instanceof BaseActivity) ? ((BaseActivity) context).getPageTracer().getFullTrace() : "\u81ea\u52a8\u4e0b\u8f7d(error_sign)";
                            downloadModel.putExtra("extra.download.pace.trace", trace);
                            RxBus.get().post("tag.user.dowload.click", downloadModel);
                        }
                    }
                });
                signErrorModel = null;
            }
        }
    }

    /**
     * Deletes every stored row, then inserts one row per server entry marked as an upgrade, then
     * rebuilds both lists. The ignore flag carries over only when the versionCode is unchanged.
     * Example: an old v10 entry that was ignored comes back visible when the server offers v11. A
     * change event is sent only for new entries or entries unequal to the old ones. Entries that
     * merely disappear send no event.
     */
    private static void saveUpgradeGames(GameUpgradeProvider provider) {
        clearUpgradeGamesFromDb();
        ArrayList<GameUpgradeModel> currentUpdates = new ArrayList();
        boolean isRemindAppUpdate = false;
        for (final GameUpgradeModel upgrade : provider.getGameUpgrades()) {
            if (upgrade.isUpgrade()) {
                GameUpgradeModel oldGame = upgradeGameMap.get(upgrade.getPackageName());
                // 如果之前不是更新游戏,或者更新信息有变化,则需要通知更新变化
                if (oldGame == null) {
                    isRemindAppUpdate = true;
                }
                if (oldGame != null) {
                    if (!upgrade.equals(oldGame)) {
                        isRemindAppUpdate = true;
                    }
                    if (upgrade.getVersionCode() == oldGame.getVersionCode()) {
                        upgrade.setIgnore(oldGame.isIgnore());
                    }
                }
                ContentValues values = new ContentValues();
                values.put("gameid", upgrade.getAppId());
                values.put("gamename", upgrade.getAppName());
                values.put("packagename", upgrade.getPackageName());
                values.put("localversion", upgrade.getLocalVersion());
                values.put("version", upgrade.getVersion());
                values.put("versioncode", upgrade.getVersionCode());
                values.put("newspubdate", upgrade.getNewsPubdate());
                values.put("iconUrl", upgrade.getIconUrl());
                values.put("url", upgrade.getDownloadUrl());
                values.put("fullfilemd5", upgrade.getDownloadMd5());
                values.put("fullfilesize", upgrade.getFileSize());
                values.put("patchurl", upgrade.getPatchUrl());
                values.put("patchfilemd5", upgrade.getPatchFileMd5());
                values.put("patchfilesize", upgrade.getPatchFileSize());
                values.put("signequal", upgrade.isSignEqual());
                values.put("ignore", upgrade.isIgnore());
                values.put("applog", upgrade.getAppLog());
                values.put("closeremind", upgrade.isCloseRemind() ? 1 : 0);
                ((BaseDatabaseAccess) GameCenterDatabase.getInstance())
                    .insert(GameCenterDatabase.UPDATES_CONTENT_URI, values, new ThreadCallback<Long>() {
                        @Override
                        public void onCompleted(Long response) {
                            if (response > 0) {
                                upgrade.setId(response);
                            }
                        }
                    });
                currentUpdates.add(upgrade);
            }
        }
        // Both lists are rebuilt from the server result. Map entries are overwritten per package,
        // not cleared.
        allUpgradeGames.clear();
        upgradeGames.clear();
        for (GameUpgradeModel gameUpgrade : currentUpdates) {
            if (gameUpgrade.isIgnore() == false) {
                upgradeGames.add(gameUpgrade);
            }
            upgradeGameMap.put(gameUpgrade.getPackageName(), gameUpgrade);
            allUpgradeGames.add(gameUpgrade);
        }
        if (isRemindAppUpdate) {
            notifyUpgradeChanged();
        }
    }

    /**
     * The condition matches every row with a positive _id, which empties the table before new
     * inserts.
     */
    private static void clearUpgradeGamesFromDb() {
        ((BaseDatabaseAccess) GameCenterDatabase.getInstance()).delete(GameCenterDatabase.UPDATES_CONTENT_URI, "_id>'0'", null, null);
    }

    /**
     * A delay of 0 is replaced by the stored server interval. Any pending alarm is cancelled
     * first, so at most one alarm from this intent is pending. Example: with a two-day interval, a
     * notification is pushed now and the alarm is set two days ahead.
     */
    private static void scheduleUpgradeAlarm(long delay) {
        boolean isNotificationShowUpdate = (boolean) Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_GAME_UPDATE);

        if (isNotificationShowUpdate) {
            // This is computed before the delay is replaced. A stored server interval of exactly
            // one hour therefore does not count as a quiet-hour retry; only an explicit one-hour
            // argument does.
            boolean quietHourRetry = delay == AlarmManager.INTERVAL_HOUR;
            if (delay == 0) {
                delay = (long) Config.getValue(PrefKey.UPGRADE_NOTIFICATION_SPACETIME);
            }
            cancelUpgradeAlarm();
            BaseApplication app = BaseApplication.getApplication();
            // Outside release mode 2, any delay under one day pushes no notification and sets no
            // new alarm, except the one-hour quiet-hour retry from checkSendAlarm, which only
            // re-arms the alarm. When the check passes, the notification is pushed now and the
            // alarm only covers the next round.
            if (app.getStartupConfig().getReleaseMode() == 2 || delay >= AlarmManager.INTERVAL_DAY) {
                pushUpgradeNotification();
                AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                // An RTC alarm does not wake a sleeping device; it is delivered once the device is
                // awake.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, createUpgradeAlarmIntent());
            } else if (quietHourRetry) {
                AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, createUpgradeAlarmIntent());
            }
        }
    }

    /**
     * 检测游戏更新数量服务器提示
     */
    public static void checkSendAlarm() {
        // Before 08:00 the alarm is re-armed for one hour later. At other times a full check runs,
        // and it schedules the next alarm when it succeeds.
        boolean isNotificationShowUpdate = (boolean) Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_GAME_UPDATE);

        if (!isNotificationShowUpdate) {
            cancelUpgradeAlarm();
        }

        if (isQuietHour()) {
            scheduleUpgradeAlarm(AlarmManager.INTERVAL_HOUR);
        } else {
            checkUpgrade(true);
        }
    }

    /**
     * 返回是否安静时间
     *
     * @return 为true表示正在安静时间内
     */
    private static boolean isQuietHour() {
        // Uses the default time zone. Hours 0–7 count as quiet: 07:59 is quiet, 08:00 is not.
        Date date = new Date(System.currentTimeMillis());
        int currHour = date.getHours();
        return currHour < 8;
    }

    private static void cancelUpgradeAlarm() {
        AlarmManager alarmManager = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createUpgradeAlarmIntent());
    }

    /**
     * Each call builds an intent with the same component and action, request code 0 and no flags.
     * The resulting PendingIntents match, which lets cancel remove an alarm set earlier and lets
     * set replace it.
     */
    private static PendingIntent createUpgradeAlarmIntent() {
        BaseApplication app = BaseApplication.getApplication();
        Intent intent = new Intent(app, BroadcastDispatcher.class);
        intent.setAction("com.m4399.gamecenter.action.GAME_UPDATE_NOTIFICATION");
        return PendingIntent.getBroadcast(app, 0, intent, 0);
    }

    /**
     * Adds up each game's getThriftSize value into one total for the notification payload.
     */
    private static long getTotalThriftSize(ArrayList<GameUpgradeModel> updates) {
        long total = 0;
        for (GameUpgradeModel model : updates) {
            total += model.getThriftSize();
        }
        return total;
    }

    /**
     * Counts non-ignored games whose reminder is not closed. Nothing is pushed when that count is
     * zero. The game list is parsed from ArrayList.toString, which joins each element's toString
     * inside brackets. The parse therefore depends on GameUpgradeModel.toString producing JSON
     * objects.
     */
    private static void pushUpgradeNotification() {
        JSONObject json;
        ArrayList<GameUpgradeModel> realUpgradeGames = new ArrayList();
        for (GameUpgradeModel gameUpgradeModel : upgradeGames) {
            if (!gameUpgradeModel.isCloseRemind()) {
                realUpgradeGames.add(gameUpgradeModel);
            }
        }
        int count = realUpgradeGames.size();
        if (count > 0) {
            json = new JSONObject();
            try {
                long thriftSize = getTotalThriftSize(realUpgradeGames);
                JSONArray gameUpgrades = JSONUtils.parseJSONArrayFromString(realUpgradeGames.toString());
                json.put("upgradeCount", count);
                json.put("thriftSize", thriftSize);
                json.put("upgradeGames", gameUpgrades);
                // The payload goes straight to the push receiver's handler inside the app, with no
                // network round trip.
                new GameUpdatePushReceiver().onReceivePush(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first entry in allUpgradeGames, ignored ones included, whose package matches, or
     * null if none does.
     */
    private static GameUpgradeModel findUpgradeGame(String packageName) {
        GameUpgradeModel model = null;
        for (GameUpgradeModel game : allUpgradeGames) {
            if (game.getPackageName().equals(packageName)) {
                model = game;
                break;
            }
        }
        return model;
    }

    /**
     * Reads every stored row on an io thread and delivers the rows on the main thread. Only
     * entries whose package is still installed enter the collections. onCompleted posts a change
     * event even when nothing was loaded.
     */
    private static void loadUpgradeGamesFromDb() {
        Observable
                .create(new Observable.OnSubscribe<ArrayList>() {
                    @Override
                    public void call(Subscriber<? super ArrayList> subscriber) {
                        Cursor c = GameCenterDatabase.getInstance().syncQuery(GameCenterDatabase.UPDATES_CONTENT_URI, null, null, null, null);
                        ArrayList<GameUpgradeModel> gameModels = new ArrayList<GameUpgradeModel>();
                        if (c != null) {
                            try {
                                // On an empty cursor, moveToFirst fails and isAfterLast is already
                                // true, so the loop runs zero times.
                                c.moveToFirst();
                                while (!c.isAfterLast()) {
                                    GameUpgradeModel model = new GameUpgradeModel();
                                    model.parseCursor(c);
                                    gameModels.add(model);
                                    c.moveToNext();
                                }
                            } finally {
                                // The cursor is closed even if parseCursor throws partway through.
                                c.close();
                            }
                        }
                        subscriber.onNext(gameModels);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList>() {
                    @Override
                    public void onCompleted() {
                        notifyUpgradeChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArrayList arrayList) {
                        for (GameUpgradeModel model : (ArrayList<GameUpgradeModel>) arrayList) {
                            boolean isInstalled = ApkInstallHelper.checkInstalled(model.getPackageName());
                            if (isInstalled) {
                                if (!model.isIgnore()) {
                                    upgradeGames.add(model);
                                }
                                upgradeGameMap.put(model.getPackageName(), model);
                                allUpgradeGames.add(model);
                            }
                        }
                    }
                });
    }

    /**
     * If the platform game list is non-empty, there is one entry per platform game. Each entry has
     * its installed versionCode (0 when it is missing from the installed map), its stored
     * signature and its file md5. Otherwise every installed package is listed with its versionCode
     * and signature but no md5. A JSONException stops adding entries, and those already added are
     * kept. If both sources are empty, the result is "[]".
     */
    private static String buildLocalGameJson(ArrayMap<String, PackageInfo> localPackages) {
        List<LocalGameModel> platformGames = SyncGameManager.getInstance().getPlatformGameList();
        JSONArray jsonArray = new JSONArray();
        if (platformGames.size() > 0) {
            try {
                for (LocalGameModel model : platformGames) {
                    PackageInfo info = localPackages.get(model.getPackageName());
                    JSONObject json = new JSONObject();
                    json.put("packg", model.getPackageName());
                    json.put("versioncode", info != null ? info.versionCode : 0);
                    json.put("sign", model.getSign());
                    json.put("md5File", model.getLocalAppMd5());
                    jsonArray.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (localPackages.size() > 0) {
            try {
                Collection<PackageInfo> infoCollection = localPackages.values();
                for (PackageInfo info : infoCollection) {
                    JSONObject json = new JSONObject();
                    json.put("packg", info.packageName);
                    json.put("versioncode", info.versionCode);
                    json.put("sign", ApkInstallHelper.getSignature(info));
                    jsonArray.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }
}
