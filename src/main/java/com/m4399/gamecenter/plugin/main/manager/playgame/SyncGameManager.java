/*
 * Keeps an in-memory map of recorded apps keyed by package name, mirrored in the local-games
 * database table, and reconciles it with the device's installed packages through server sync
 * requests. The public sync entry points move work onto a new thread. There, doSync decides
 * whether the installed set differs from the records, and uploadGames sends package names and
 * signatures. On success it either rebuilds the table through clearAndSync and insertSyncedGames
 * or just posts a synced event. Package add and remove broadcasts arrive through the RxBus
 * subscription and trigger single-package reports whose responses insert or delete one row. The
 * installed-app cache, its timestamp, the local map and the retry and syncing flags are shared
 * across threads, and among instance methods only getInstalledApps is synchronized.
 */
package com.m4399.gamecenter.plugin.main.manager.playgame;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.gamebox.WidgetManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.provider.localgame.LocalGameSyncProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * sync games manager
 */
public class SyncGameManager {
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static SyncGameManager sInstance;
    /**
     * Counts upload retries. It goes up after each retried doSync in uploadGames' failure
     * callback, and nothing in this class resets it, so at most three retries happen over the
     * manager's lifetime.
     */
    private int retryCount = 0;
    /**
     * reportInstalled returns early while this is true; its load callbacks set it back to false.
     */
    private boolean isSyncing;
   /**
    * force sync
    */
    private boolean forceSync = false;
    /**
     * Time in milliseconds of the last installed-app fetch. onApkChanaged sets it to 0 so the next
     * getInstalledApps call fetches again.
     */
    private long installedAppsTime;
    /**
     * Cache of installed packages keyed by package name. It is replaced as a whole rather than
     * edited in place.
     */
    private ArrayMap<String, PackageInfo> installedApps = new ArrayMap<>();
    /**
     * Concurrent because it is read and written from new threads, IO threads and database
     * callbacks.
     */
    private ConcurrentHashMap<String, LocalGameModel> localGames = new ConcurrentHashMap<>();

    /**
     * Loads the recorded games synchronously on whichever thread first calls getInstance.
     */
    private SyncGameManager() {
        loadLocalGames();
    }

    /**
     * Returns the cache while it is non-empty and younger than 60000 ms; otherwise it fetches
     * again. A new list is accepted if at least 12000 ms passed since the previous fetch, or its
     * size is within 10 of the cache, or the cache is empty. An empty result never replaces the
     * cache. Example: the last fetch was 90 s ago, the cache holds 150 apps and 130 come back;
     * 90000 is at least 12000, so the 130 are taken.
     */
    public synchronized ArrayMap<String, PackageInfo> getInstalledApps() {
        long time = System.currentTimeMillis();
        if (installedApps != null&&!installedApps.isEmpty() && time - installedAppsTime < 60000) {
            return installedApps;
        } else {
            // Saved before the timestamp is overwritten so the interval check below still sees the
            // previous fetch time.
            long lastTime = installedAppsTime;
            // Advanced even when the fetched list is later rejected. An empty cache still
            // refetches next time, because the early return needs a non-empty cache.
            installedAppsTime = time;
            ArrayMap<String, PackageInfo> apps = ApkInstallHelper.getInstalledApps();
            //校验返回列表与当前列表的Size的差距，
            // 如果相差很大，则拒绝更改列表（相差数量在10以内的属于正常变化）
            if(time - lastTime >= 12000 || Math.abs(apps.size() - installedApps.size()) <= 10 || installedApps.size() == 0){
                if(!apps.isEmpty()) {
                    installedApps = apps;
                }
            }
            return installedApps;
        }
    }



    /**
     * Registration with RxBus is posted to the main thread, so it may not have run yet when the
     * new instance is returned to the caller.
     */
    public static SyncGameManager getInstance() {
        synchronized (SyncGameManager.class) {
            if (sInstance == null) {
                sInstance = new SyncGameManager();
                Observable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                RxBus.get().register(sInstance);
                            }
                        });
            }
        }
        return sInstance;
    }

    /**
     * Reads every row synchronously and keeps those whose package name is non-empty and still
     * installed. A row that fails to parse is logged and skipped. A later row for the same package
     * replaces an earlier one.
     */
    private void loadLocalGames() {
        GameCenterDatabase database = GameCenterDatabase.getInstance();
        Cursor cursor = database.syncQuery(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            // On an empty cursor, isAfterLast is already true after this, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    LocalGameModel model = new LocalGameModel();
                    model.parseCursor(cursor);
                    if (!TextUtils.isEmpty(model.getPackageName())&&ApkInstallHelper.checkInstalled(model.getPackageName())) {
                        localGames.put(model.getPackageName(), model);
                    }
                } catch (Exception e) {
                    Timber.e(e, e.getMessage());
                }
                // Advances after both the success and the exception path, so a bad row cannot
                // stall the loop.
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * delete local game records and make a complete sync
     *
     * @param provider http request handler
     */
    private void clearAndSync(final LocalGameSyncProvider provider) {
        // The delete runs first; the map is cleared and refilled only from its callback, so the
        // table is empty before the server list is written.
        GameCenterDatabase database = GameCenterDatabase.getInstance();
        //清空本地表，写入服务端返回的游戏列表
        database.delete(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                "_id>'0'", null,
                new ThreadCallback<Integer>() {
                    @Override
                    public void onCompleted(Integer integer) {
                        // A negative count leaves both the table and the map as they were, and
                        // nothing is inserted.
                        if (integer >= 0) {
                            localGames.clear();
                            insertSyncedGames(provider.getLocalGamesOfServer(), provider.getSyncKind());
                        }
                    }
                });
    }

    /**
     * Each game the server returned gets its signature from the cached PackageInfo and is inserted
     * and put in the map. Installed packages the server did not return are then stored as rows of
     * type -1. A synced event is posted, and for sync kind 1 the returned packages get an MD5
     * refresh and an upgrade check.
     */
    private void insertSyncedGames(final List<LocalGameModel> localGamesOfServer, int syncKind) {
        // Works on a copy so the removals below leave the shared cache untouched.
        ArrayMap<String, PackageInfo> tmpInstalledApps = new ArrayMap<>(installedApps);
        //移除安装的游戏，用于更新md5
        ArrayMap<String, PackageInfo> nonGameInstalledApps = new ArrayMap<>();
        for (final LocalGameModel game : localGamesOfServer) {
            // Null when the server returns a package that is not in the cache.
            PackageInfo packageInfo = tmpInstalledApps.get(game.getPackageName());
            String sign = ApkInstallHelper.getSignature(packageInfo);
            game.setSign(sign);
            tmpInstalledApps.remove(game.getPackageName());
            // Collects each server-returned package with its PackageInfo, possibly null. This map
            // is what refreshLocalMd5s receives below, and it skips null entries.
            nonGameInstalledApps.put(game.getPackageName(), packageInfo);
            //查看本地是否存在，保留原有的安装时间
            LocalGameModel localGame = localGames.get(game.getPackageName());
            if (localGame != null) {
                game.setInstallTime(localGame.getInstallTime());
            }
            ContentValues values = new ContentValues();
            values.put("sign", game.getSign());
            values.put("gameid", game.getGameId());
            values.put("dateline", game.getDateLine());
            values.put("installTime", game.getInstallTime());
            values.put("version", game.getVersion());
            values.put("num_play", game.getPlayNumber());
            values.put("versioncode", game.getVersionCode());
            values.put("gamename", game.getGameName());
            values.put("packagename", game.getPackageName());
            values.put("alltime", game.getAllTime());
            values.put("gameSize", game.getGameSize());
            values.put("external", game.getAppType());
            values.put("kindId", game.getKindId());
            // The insert is asynchronous. The model enters the map at once, and its id is set only
            // when this callback runs.
            GameCenterDatabase.getInstance().insert(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                    values, new ThreadCallback<Long>() {
                        @Override
                        public void onCompleted(Long aLong) {
                            game.setId(aLong.intValue());
                        }
                    });
            localGames.put(game.getPackageName(), game);
        }
        // Leftovers are installed packages the server did not return. They get only package name,
        // signature, type -1 and kind id.
        for (PackageInfo info : tmpInstalledApps.values()) {
            final LocalGameModel model = new LocalGameModel();
            model.setPackageName(info.packageName);
            model.setAppType(-1);
            model.setSign(ApkInstallHelper.getSignature(info));
            ContentValues values = new ContentValues();
            values.put("packagename", model.getPackageName());
            values.put("sign", model.getSign());
            values.put("external", -1);
            values.put("kindId", model.getKindId());
            GameCenterDatabase.getInstance().insert(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                    values, new ThreadCallback<Long>() {
                        @Override
                        public void onCompleted(Long aLong) {
                            model.setId(aLong.intValue());
                        }
                    });
            localGames.put(model.getPackageName(), model);
        }

        // Posted once all inserts are queued, not when they have completed.
        RxBus.get().post("tag.game.status.synced", "");
        //更新本地游戏(非游戏盒子啊管理的)的md5
        if (syncKind == 1) {
            refreshLocalMd5s(nonGameInstalledApps);
            GameUpgradeManager.checkUpgrade(false);
        }
    }

    /**
     * Stores the result of a single-package install report. With no game in the response, a blank
     * model carries only the package name and signature. Otherwise the first returned game,
     * stamped with the current time as its install time, fills the whole row. Every path ends by
     * posting the synced event with "installed".
     */
    private void saveInstalledGame(LocalGameSyncProvider provider) {
        String packages = provider.getPackageNames();
        ArrayList<LocalGameModel> games = provider.getLocalGamesOfServer();
        LocalGameModel model;
        ContentValues values = new ContentValues();
        if (games.size() == 0) {
            model = new LocalGameModel();
        } else {
            model = games.get(0);
            model.setInstallTime(System.currentTimeMillis());
            values.put("gameid", model.getGameId());
            values.put("dateline", model.getDateLine());
            values.put("installTime", model.getInstallTime());
            values.put("version", model.getVersion());
            values.put("num_play", model.getPlayNumber());
            values.put("versioncode", model.getVersionCode());
            values.put("gamename", model.getGameName());
            values.put("packagename", model.getPackageName());
            values.put("alltime", model.getAllTime());
            values.put("gameSize", model.getGameSize());
            values.put("external", model.getAppType());
            values.put("kindId", model.getKindId());
        }
        // The requested package name overrides any name in the server model, so the map key and
        // the row match the installed package.
        model.setPackageName(packages);
        model.setSign(ApkInstallHelper.getSignature(packages));

        values.put("packagename", model.getPackageName());
        values.put("sign", model.getSign());
        final LocalGameModel savedGame = model;
        GameCenterDatabase.getInstance().insert(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                values, new ThreadCallback<Long>() {
                    @Override
                    public void onCompleted(Long aLong) {
                        savedGame.setId(aLong.intValue());
                    }
                });

        // Put into the map before the insert callback has assigned an id.
        localGames.put(model.getPackageName(), model);

        // Only app type 0 gets the shortcut and widget refresh, the MD5 of the installed file and
        // an upgrade check. If the file lookup throws, the trace is printed and only the MD5 step
        // is skipped.
        if (model.getAppType() == 0) {
            WidgetManager.createShortcut();
            WidgetManager.updateWidght();
            File file = null;
            try {
                file = ApkInstallHelper.getInstalledAppFile(packages);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (file != null && file.exists()) {
                // updateLocalMd5 finds the model just put in the map, so the new hash is written
                // for this package.
                updateLocalMd5(packages, AppNativeHelper.getFileMd5(file));
            }

            GameUpgradeManager.checkUpgrade(true);
        }
        RxBus.get().post("tag.game.status.synced", "installed");
    }

    /**
     * delete local game by package name
     */
    private void deleteByPackage(String packageStr, final ThreadCallback<Integer> callback) {
        GameCenterDatabase.getInstance().delete(
                GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                "packagename = ?",
                new String[]{packageStr},
                callback
        );
    }

    /**
     * @param nonGamePackages 非游戏（即非游戏闹管理下载或安装）的包名列表
     */
    private void refreshLocalMd5s(final ArrayMap<String, PackageInfo> nonGamePackages) {
        if(!nonGamePackages.isEmpty()) {
            Observable.just(nonGamePackages)
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<ArrayMap<String, PackageInfo>>() {
                        @Override
                        public void call(ArrayMap<String, PackageInfo> packages) {
                            for (PackageInfo info : packages.values()) {
                                if (info == null) {
                                    continue;
                                }
                                File file = ApkInstallHelper.getInstalledAppFile(info.applicationInfo);
                                if(file == null){
                                    continue;
                                }
                                try {
                                    String md5 = AppNativeHelper.getFileMd5(file);
                                    // updateLocalMd5 writes only when the hash differs from the
                                    // stored one, so unchanged files cost no database update.
                                    updateLocalMd5(info.packageName, md5);
                                } catch (Throwable throwable) {
                                    Timber.e(throwable.toString());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Only packages already in the map are updated. The in-memory hash is set before the database
     * update is queued. A null md5 throws inside the try and is only printed.
     */
    private void updateLocalMd5(String packageName, String md5) {
        try {
            LocalGameModel model = localGames.get(packageName);
            if (model == null || md5.equals(model.getLocalAppMd5())) {
                Timber.d("md5 not changed");
                return;
            }
            model.setLocalAppMd5(md5);
            ContentValues values = new ContentValues();
            values.put("localAppMd5", md5);
            String where = "packagename = ?";
            GameCenterDatabase.getInstance().update(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI, values, where, new String[]{packageName}, new ThreadCallback<Long>() {
                @Override
                public void onCompleted(Long aLong) {
                    Timber.d("updateLocalGameMd5 completed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status argument is stored in forceSync, which uploadGames' retries pass back in.
     * clearData refreshes the installed list, still under getInstalledApps' cache rules, and makes
     * a successful upload rebuild the table. An upload happens when forced, when the counts
     * differ, or when equal counts hide records for uninstalled packages. Example: 120 installed
     * and 120 recorded, but one recorded package is gone; it is dropped from the map and
     * everything is uploaded.
     */
    private void doSync(boolean status,boolean clearData) {
        //强制同步
        forceSync = status;
        Timber.d("游戏盒在拼命同步游戏中...");

        // With clearData false and a non-empty cache, the cached list is used as it is, even if
        // older than 60 s.
        if (clearData||installedApps == null || installedApps.isEmpty()) {
            installedApps = getInstalledApps();
        }
        Timber.d("packages count %d, localgames count %d", installedApps.size(), localGames.size());
        boolean needSync = false;
        if (forceSync) {
            needSync = true;
        } else if (installedApps.size() != localGames.size()) {
            needSync = true;
        } else {
            //上报已经不存在安装列表的游戏
            ArrayList<String> needRemove = new ArrayList<>();
            for (String packageName : localGames.keySet()) {
                if (!installedApps.containsKey(packageName)) {
                    needRemove.add(packageName);
                    needSync = true;
                }
            }
            //本地关于包名的映射数据错乱，直接删除
            for (String packageName : needRemove) {
                localGames.remove(packageName);
            }
        }
        if (needSync) {
            // Sync kind 1 is the full upload; insertSyncedGames checks for it before refreshing
            // hashes and checking upgrades.
            uploadGames(installedApps, 1, clearData);
        } else {
            //更新md5
            List<LocalGameModel> models = getPlatformGameList();
            // When no upload is needed, only the platform games get their hashes refreshed.
            if (models.size() > 0) {
                final ArrayMap<String, PackageInfo> playGameMap = new ArrayMap<>();
                for (LocalGameModel model : models) {
                    String packageName = model.getPackageName();
                    // A platform game missing from the installed cache maps to null, which
                    // refreshLocalMd5s skips.
                    playGameMap.put(packageName, installedApps.get(packageName));
                }
                refreshLocalMd5s(playGameMap);
            }
        }
    }


    /**
     * Sends a kind-2 request for one package, with its current signature and the device id. It
     * returns without sending while isSyncing is true. The request starts on the main thread;
     * success stores the response through saveInstalledGame, and failure only clears the flag.
     */
    private void reportInstalled(final String packageStr) {
        final LocalGameSyncProvider provider = new LocalGameSyncProvider();
        provider.setPackageNames(packageStr);
        provider.setSigns(ApkInstallHelper.getSignature(packageStr));
        provider.setSyncKind(2);
        provider.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        if (isSyncing) {
            return;
        }
        Observable.just(provider)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalGameSyncProvider>() {
                    @Override
                    public void call(final LocalGameSyncProvider provider) {
                        provider.loadData(new ILoadPageEventListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onSuccess() {
                                isSyncing = false;
                                saveInstalledGame(provider);
                            }

                            @Override
                            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                                isSyncing = false;
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }


    /**
     * The map entry is removed and "uninstalled" is posted before the server call, so listeners
     * see the removal at once. The table row is deleted only after the server reports success,
     * followed by the shortcut and widget refresh. On failure the row stays in the table, and
     * loadLocalGames skips it next time because the package is no longer installed.
     */
    private void reportUninstalled(final String packageName, String sign) {
        localGames.remove(packageName);
        RxBus.get().post("tag.game.status.synced", "uninstalled");

        final LocalGameSyncProvider provider = new LocalGameSyncProvider();
        provider.setPackageNames(packageName);
        provider.setSigns(sign);
        provider.setSyncKind(3);
        provider.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));

        Observable.just(provider)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalGameSyncProvider>() {
                    @Override
                    public void call(final LocalGameSyncProvider provider) {
                        provider.loadData(new ILoadPageEventListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onSuccess() {
                                deleteByPackage(packageName, new ThreadCallback<Integer>() {
                                    @Override
                                    public void onCompleted(Integer integer) {
                                        WidgetManager.createShortcut();
                                        WidgetManager.updateWidght();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }

    /**
     * Joins package names and signatures with commas in the same loop, so the nth signature
     * belongs to the nth package. Example: packages a and b give "a,b" and "sigA,sigB"; an empty
     * map gives two empty strings. On success it rebuilds the table or posts the synced event,
     * refreshes the shortcut and widget, and clears the force-sync preference.
     */
    private void uploadGames(final ArrayMap<String, PackageInfo> packages, int syncKind,final boolean clearData) {
        int i = 0;
        String packageNames = "";
        String signs = "";
        for (PackageInfo info : packages.values()) {
            // A separator goes before every entry except the first, so neither string starts or
            // ends with a comma.
            if (i > 0) {
                packageNames += ",";
                signs += ",";
            }
            packageNames += info.packageName;
            signs += ApkInstallHelper.getSignature(info);
            i++;
        }
        final LocalGameSyncProvider provider = new LocalGameSyncProvider();
        provider.setPackageNames(packageNames);
        provider.setSigns(signs);
        provider.setSyncKind(syncKind);
        provider.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        Observable.just(provider)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalGameSyncProvider>() {
                    @Override
                    public void call(final LocalGameSyncProvider provider) {
                        provider.loadData(new ILoadPageEventListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onSuccess() {
                                // Only a clearData sync replaces the table with the server's list;
                                // otherwise the records stay as they are and only the event is
                                // posted.
                                if(clearData) {
                                    clearAndSync(provider);
                                }else{
                                    RxBus.get().post("tag.game.status.synced", "");
                                }
                                WidgetManager.createShortcut();
                                WidgetManager.updateWidght();
                                Config.setValue(PrefKey.IS_FORCE_SYNC_GAME,false);
                            }

                            @Override
                            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                                // doSync only queues the new request, so the count rises before
                                // the retry's own response arrives. Each failed response can start
                                // one more retry until three have been made.
                                if (retryCount < 3) {
                                    doSync(forceSync,clearData);
                                    retryCount++;
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }


    /**
     * A null list gives "[]"; otherwise package names keep the list's order.
     */
    private String toPackageJson(List<LocalGameModel> models) {
        JSONArray array = new JSONArray();
        if (models == null) {
            return array.toString();
        }
        for (LocalGameModel model : models) {
            array.put(model.getPackageName());
        }
        return array.toString();
    }

    /**
     * On a new thread it reports the package unless the map already holds it as an internal game.
     */
    private void handlePackageAdded(final String packageName) {
        Observable.just(packageName)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LocalGameModel model = localGames.get(packageName);
                        if (model == null || !model.getIsInternalGame()) {
                            reportInstalled(packageName);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }

    /**
     * Reports only packages present in the map, passing the signature stored in their record.
     */
    private void handlePackageRemoved(final String packageName) {
        Observable.just(packageName)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LocalGameModel model = localGames.get(packageName);
                        if (model != null) {
                            reportUninstalled(packageName, model.getSign());
                        }
                    }
                });
    }

    /**
     * Forces an upload using the current installed cache; success only posts the synced event and
     * does not rebuild the table.
     */
    public void forceSyncGameByUser(){
        Observable.just("")
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        doSync(true,false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }

    /**
     * Force sync, reloading the installed app list first
     */
    public void forceSyncGame() {
        // Runs on a new thread with clearData true, so a successful forced upload rebuilds the
        // table from the server's list.
        Observable.just("")
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        doSync(true,true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }

    /**
     * General sync: uploads only when the installed apps differ from the local records
     */
    public void syncGame() {
        // Also uses clearData true, so the installed list is refreshed first, and a needed upload
        // that succeeds rebuilds the table.
        Observable.just("")
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        doSync(false,true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "");
                    }
                });
    }

    public LocalGameModel getLocalGame(String packageName) {
        // Returns null for packages with no record.
        return localGames.get(packageName);
    }

    /**
     * @return get plat games
     */
    public List<LocalGameModel> getPlatformGameList() {
        // Keeps only records with a non-zero game id that are marked as internal games. An empty
        // map returns the shared empty list; otherwise a new list is built on each call.
        List<LocalGameModel> playGames;
        if (localGames.isEmpty()) {
            playGames = Collections.emptyList();
        } else {
            playGames = new ArrayList<>();
            for (LocalGameModel model : localGames.values()) {
                if (model.getGameId() != 0 && model.getIsInternalGame()) {
                    playGames.add(model);
                }
            }
        }
        return playGames;
    }

    /**
     * Package names of the platform games, in the map's iteration order, as a JSON array string.
     */
    public String getPlatformGameJsonStr() {
        SyncGameManager manager = SyncGameManager.getInstance();
        List<LocalGameModel> list = manager.getPlatformGameList();
        JSONArray array = new JSONArray();
        if (list != null) {
            for (LocalGameModel model : list) {
                array.put(model.getPackageName());
            }
        }
        return array.toString();
    }

    public List<LocalGameModel> getLastPlayGames() {
        // When not empty this is a new list, so sorting it by the model's natural order leaves the
        // map untouched.
        List<LocalGameModel> playGames = getPlatformGameList();
        Collections.sort(playGames);
        return playGames;
    }

    /**
     * get last played package list
     *
     * @return JSON array of package names
     */
    public String getLastPlayGamePackages() {
        List<LocalGameModel> playGames = getLastPlayGames();
        return toPackageJson(playGames);
    }

    /**
     * update last run timestamp
     * @param game game information after running
     */
    public void updateLastPlayTime(final LocalGameModel game) {
        // Writes the current time as the dateline of the row whose _id equals the game's id. The
        // passed model receives the same time only after the update callback reports a
        // non-negative result.
        final long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("dateline", now);
        String where = "_id='" + game.getId() + "'";
        GameCenterDatabase.getInstance().update(GameCenterDatabase.LOCAL_GAMES_CONTENT_URI,
                values, where, null, new ThreadCallback<Long>() {
                    @Override
                    public void onCompleted(Long aLong) {
                        //CSOFF
                        if (aLong >= 0) {
                            final LocalGameModel m = localGames.get(game.getPackageName());
                            game.setDateLine(now);
                            if (m != null) {
                                localGames.put(game.getPackageName(), m);
                            }
                        }
                        //CSON
                    }
                });
    }

    /**
     * @return JSON array of installed app package names
     */
    public String getInstalledAppsPackages2JSON() {
        // Subject to getInstalledApps' cache rules, so the list can be up to 60 s old.
        JSONArray array = new JSONArray();
        for (String key : getInstalledApps().keySet()) {
            array.put(key);
        }
        return array.toString();
    }

    /**
     * Listen to the installation situation and uninstall
     *
     * @param intent object
     */
    @Subscribe(tags = {@Tag("tag.apk.changed")})
    public void onApkChanaged(Intent intent) {
        // The data string has the form "package:name"; everything after the first colon is kept,
        // for example "package:com.foo" becomes "com.foo". For added or removed packages, handling
        // is queued and the fetch time is reset so the next getInstalledApps call refetches. Other
        // actions are ignored.
        if (intent != null) {
            String action = intent.getAction();
            String packageName = intent.getDataString();
            packageName = packageName.substring(packageName.indexOf(":") + 1);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Timber.d("SyncGameManager_xxx_syncInstalled_" + packageName);
                handlePackageAdded(packageName);
                installedAppsTime = 0;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                handlePackageRemoved(packageName);
                installedAppsTime = 0;
            }
        }
    }
}
