/*
 * Manages the download, verification, switching and version checks of skin theme packages, and
 * keeps the skin engine's "needs skin" flag in step with the user's stored theme id and expiry.
 * Theme files are found by numeric id under the app path or the cache path, and a download or
 * repair appends an encrypted id trailer that is checked later. Switching on verifies that
 * trailer, asks the server to record the dress-up when needed, then applies the package through
 * SkinManager. Results go out on RxBus as a per-theme status bundle and a completion flag.
 * Singleton fields track per-theme flags (turn on now, already on, updating) that survive across
 * these asynchronous steps.
 */
package com.m4399.gamecenter.plugin.main.manager.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.View;

import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.download.OnPrepareListener;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopBuyProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.GoodsDressUpProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.ThemeDetailProvider;
import com.m4399.gamecenter.plugin.main.helper.NetworkFileLoader;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.gamecenter.plugin.main.views.shop.ThemeRecommendDialog;
import com.m4399.gamecenter.plugin.main.views.shop.ThemeUpdateDialog;
import com.m4399.support.skin.ResourceManager;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.skin.attr.SkinAttrSupport;
import com.m4399.support.skin.attr.SkinView;
import com.m4399.support.skin.callback.ISkinChangingCallback;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 对皮肤的加载和应用进行统一管理的模块.
 */

public class ShopThemeManager {
    // 皮肤操作状态. 下载绑定皮肤用的
    // 下架
    public static final int BTN_STATUS_UNSHELVE = -1;
    // 已使用
    public static final int BTN_STATUS_USED = 1;
    // 已兑换
    public static final int BTN_STATUS_EXCHANGED = 2;
    // 未兑换
    public static final int BTN_STATUS_NO_EXCHANGE = 3;
    // 下载中
    public static final int BTN_STATUS_DOWNLOADING = 4;
    // 下载失败
    public static final int BTN_STATUS_DOWNLOAD_ERROR = 5;
    // 下载的资源路径不正确
    public static final int BTN_STATUS_THEME_FILE_NOT_EXISTS = 6;
    // 点击的时候资源路径不正确
    public static final int BTN_STATUS_THEME_FILE_NOT_EXISTS_ON_CLICK = 7;
    // 装载成功
    public static final int BTN_STATUS_LOAD_SUCCESS = 8;
    // 装载失败，等待网络恢复，再装载
    public static final int BTN_STATUS_WAIT_NETWORK = 9;
    // 皮肤有版本更新
    public static final int BTN_STATUS_THEME_UPDATE = 10;
    // 皮肤版本不对，服务器上的皮肤版本号低
    public static final int BTN_STATUS_SERVER_THEME_TOO_LOW = 11;
    // 皮肤版本不对，服务器上的皮肤版本号高
    public static final int BTN_STATUS_SERVER_THEME_TOO_HIGH = 12;
    // 服务器和客户端的皮肤版本相互都不兼容
    public static final int BTN_STATUS_SERVER_AND_LOCAL_THEME_NO_SUPPORT = 13;
    // 本地皮肤版本太高，向下兼容，不兼容就提示客户端版本太低
    public static final int BTN_STATUS_LOCAL_THEME_TOO_HIGH = 14;
    // 已到期
    public static final int BTN_STATUS_THEME_EXPIRATION = -2;

    // 主题皮肤的适配版本
    public static final double THEME_VERSION_NAME = 1.1;
    // 主题皮肤当前客户端的兼容版本
    public static final int THEME_VERSION_CODE = 4;
    // 主题皮肤当前客户端的最小兼容版本
    public static final int THEME_MIN_VERSION_CODE = 4;
    // 推荐绿装皮肤资源ID
    public static final int RECOMMEND_GREEN_THEME_ID = 247;

    /**
     * 默认皮肤
     */
    public static final int DEFAULT_BLACK_THEME_ID = -1;

    /**
     * Lazily created by getInstance, so every caller shares the per-theme maps and the last status
     * below.
     */
    private static ShopThemeManager instance;

    /**
     * Per-theme flag meaning "switch this theme on once it is available"; loadTheme reads it to
     * choose between switching and reporting exchanged, and requestThemeSwitch clears it for the
     * theme being turned on.
     */
    private SparseArray<Boolean> turnOnNowMap = new SparseArray<>();

    /**
     * Queue of themes to switch on when their download finishes; onDownloadChanged only looks at
     * the last entry, so the most recently requested theme wins.
     */
    private ArrayList<ShopThemeModel> autoTurnOnModels = new ArrayList<>();
    /**
     * Per-theme flag that lets requestThemeSwitch skip the server call when the local setting is
     * still valid; it is wiped whenever a theme is turned off or a switch completes.
     */
    private SparseArray<Boolean> alreadyTurnOnMap =new SparseArray<>();
    // 皮肤更新中
    private SparseArray<Boolean> updatingMap = new SparseArray<>();
    // 本地皮肤已经校验过
    private boolean localThemesChecked = false;
    // 皮肤状态，用于标识一次开关皮肤的结果
    private int themeStatus;

    /**
     * Locks on the class object so two threads calling at once cannot each create an instance.
     */
    public static ShopThemeManager getInstance() {
        synchronized (ShopThemeManager.class) {
            if (instance == null) {
                instance = new ShopThemeManager();
            }
            return instance;
        }
    }

    private ShopThemeManager() {
    }

    /**
     * 加载设置中心的主题皮肤列表数据中的某个皮肤
     */
    public void loadTheme(Context context, ShopThemeModel themeModel, DownloadPrepareListener listener) {
        // A null model is ignored. If the file is already on disk the theme is switched on only
        // while its turn-on-now flag is set; otherwise the caller's listener starts the download
        // and the theme is queued for automatic switching.
        if (themeModel == null) return;
        // checkThemeFile tries every candidate path in getThemeFile, so a file renamed without its
        // ".apk" suffix still counts as present.
        if (checkThemeFile(themeModel.getAppId())) {
            if (isTurnOnNow(themeModel.getAppId())) {
                switchTheme(themeModel.getAppId(), true);
            } else {
                // 途中已切换到其他皮肤
                notificationStatus(themeModel.getAppId(), BTN_STATUS_EXCHANGED);
            }
        } else {
            // 需要先下载
            DownloadHelper.prepareDownload(context, listener);
            // 设置皮肤下载的存储类型
            listener.setStorageType(2);
            // 设置皮肤下载的优先级
            listener.setDownloadPriority(1);
            // 下载成功后，自动启用当前这个皮肤
            if (!autoTurnOnModels.contains(themeModel) && isTurnOnNow(themeModel.getAppId())) {
                // The queued copy carries only the app id; onDownloadChanged later compares
                // package names with it and switches it on by that id.
                ShopThemeModel model = new ShopThemeModel(themeModel.getAppId());
                autoTurnOnModels.add(model);
            }
        }
    }

    /**
     * 加载设置中心的主题皮肤列表数据中的某个皮肤
     */
    public void loadTheme(final Context context, final ShopThemeModel themeModel) {
        if (themeModel == null) return;
        if (checkThemeFile(themeModel.getAppId())) {
            if (isTurnOnNow(themeModel.getAppId())) {
                switchTheme(themeModel.getAppId(), true);
            } else {
                // 途中已切换到其他皮肤
                notificationStatus(themeModel.getAppId(), BTN_STATUS_EXCHANGED);
            }
        } else {
            // 需要先下载
            OnPrepareListener<IAppDownloadModel> downloadPrepareListener = new DownloadPrepareListener(themeModel) {
                @Override
                public void onStartDownload() {
                    // Starts the download and keeps the resulting record, whose app name holds the
                    // numeric theme id.
                    DownloadModel model = DownloadHelper.doDownload(context, this);
                    try {
                        // 防止相同url的资源重复下载
                        if (checkThemeFile(Integer.parseInt(model.getAppName())) && context != null) {
                            ToastUtils.showToast(context, context.getString(R.string.shop_theme_load_failed_by_same_url));
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Both overloads set the same storage type and priority so onDownloadChanged can
            // handle the finished download the same way.
            DownloadHelper.prepareDownload(context, downloadPrepareListener);
            // 设置皮肤下载的存储类型
            downloadPrepareListener.setStorageType(2);
            // 设置皮肤下载的优先级
            downloadPrepareListener.setDownloadPriority(1);
            // 下载成功后，自动启用当前这个皮肤
            if (!autoTurnOnModels.contains(themeModel) && isTurnOnNow(themeModel.getAppId())) {
                ShopThemeModel model = new ShopThemeModel(themeModel.getAppId());
                autoTurnOnModels.add(model);
            }
        }
    }

    /**
     * 皮肤下载完成后，写入校验数据并按需启用皮肤
     */
    @Subscribe(tags = @Tag("tag.download.changed"))
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Reacts to every download change on the bus but only acts on successful downloads whose
        // source is OTHER, the kind used for theme packages.
        final DownloadModel downloadModel = info.getDownloadModel();
        if (downloadModel != null && downloadModel.getSource() == DownloadSource.OTHER && downloadModel.getStatus() == DownloadStatus.Success) {
            int themeId = -1;
            try {
                // If the app name is not a number the id stays -1, the same value as
                // DEFAULT_BLACK_THEME_ID.
                themeId = Integer.parseInt(downloadModel.getAppName());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 需要进行加密处理
            renameApkToThemeFile(downloadModel, themeId);
            final int finalThemeId = themeId;
            writeThemeIdToFile(themeId, new CheckListener<Boolean>() {
                @Override
                public void onChecking() {
                }

                @Override
                public void onCheckFinish(Boolean isOk, Object... values) {
                    // values[0] is the id passed back by writeThemeIdToFile, the same id as
                    // finalThemeId.
                    int themeId = (int) values[0];
                    // An update has priority over the auto-turn-on queue: its flag is cleared
                    // first so a later download of the same theme takes the normal path.
                    if (isUpdating(themeId)) {
                        setUpdating(themeId, false);
                        // 更新成功要删除DownloadModel
                        DownloadManager.getInstance().getDownloads().remove(downloadModel);
                        switchTheme(finalThemeId, true);
                    } else {
                        ShopThemeModel model = null;
                        int size = autoTurnOnModels.size();
                        // With an empty queue, size-1 is -1 and no model is taken, so nothing is
                        // switched on.
                        if ((size-1) >= 0) {
                            model = autoTurnOnModels.get(size-1);
                        }
                        // Only a match on package name with the newest queued theme triggers the
                        // switch; an unrelated theme download finishing leaves the queue as it is.
                        if (model != null && downloadModel.getPackageName().equals(model.getPackageName())) {
                            // 下载成功自动启动皮肤，需要删除DownloadModel
                            DownloadManager.getInstance().getDownloads().remove(downloadModel);
                            switchTheme(model.getAppId(), true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Strips a trailing ".apk" from the theme file so it is kept under its bare id, for example
     * ".../247.apk" becomes ".../247". It does nothing when no file exists, when the name has no
     * such suffix or when the target name is already taken. The download record is updated only
     * after a successful rename, so it always names a file that exists.
     */
    private void renameApkToThemeFile(DownloadModel downloadModel, int themeId) {
        File file = getThemeFile(themeId);
        if (!file.exists()) {
            return;
        }
        String path = file.getAbsolutePath();
        if (path.endsWith(".apk")) {
            String newPath = path.substring(0, path.length() - ".apk".length());
            File newFile = new File(newPath);
            if (newFile.exists()) {
                return;
            }
            if (file.renameTo(new File(newPath))) {
                downloadModel.setFileName(newPath);
                DownloadInfoHelper.updateInfo(downloadModel);
            }
        }
    }

    /**
     * Appends the id string, passed through desCbcEncrypt, to the end of the theme file on an IO
     * thread, then reports true on the main thread with the id as values[0]. The listener may be
     * null, as checkLocalThemeFiles passes; the result is then dropped.
     */
    private void writeThemeIdToFile(final int themeId, final CheckListener<Boolean> checkListener) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                File file = getThemeFile(themeId);
                PluginUtils.writeApkFileEndData(file, AppNativeHelper.desCbcEncrypt(String.valueOf(themeId)));
                subscriber.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (checkListener != null) {
                    checkListener.onCheckFinish(result, themeId);
                }
            }
        });
    }

    /**
     * Checks a theme file in the background and reports on the main thread whether it is legal,
     * passing the id as values[0]. The trailer is compared only when the startup config's release
     * mode is 1; in any other mode, or if reading that config throws, the file counts as legal. A
     * read or decrypt failure counts as illegal. An illegal file is deleted before the result is
     * delivered, so a caller that receives false no longer has a file for that id.
     */
    public void checkThemeFileLegal(final int themeId, final CheckListener<Boolean> checkListener) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean isLegal = true;
                try {
                    if (BaseApplication.getApplication().getStartupConfig().getReleaseMode() == 1) {
                        // 该发布模式下校验文件尾部的加密主题id
                        try {
                            // Legal only when the decrypted trailer equals the decimal id, for
                            // example "247" for theme 247.
                            isLegal = String.valueOf(themeId).equals(AppNativeHelper.desCbcDecrypt(PluginUtils.readApkFileEndData(getThemeFile(themeId))));
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            isLegal = false;
                        }
                    }
                } catch (Exception e) {
                }
                if (!isLegal) {
                    // 删除非法的主题
                    FileUtils.deleteDir(getThemeFile(themeId));
                }
                subscriber.onNext(isLegal);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLegal) {
                if (checkListener != null) {
                    checkListener.onCheckFinish(isLegal, themeId);
                }
            }
        });
    }

    // 单纯开关皮肤，首先需要本地存在皮肤文件，其次如果为启动皮肤的话，首先要对皮肤进行合法性校验
    public void switchTheme(final int themeId, final boolean turnOn) {
        // 当前选择的皮肤预处理
        if (themeId != DEFAULT_BLACK_THEME_ID && !checkThemeFile(themeId)) {
            // Switching a missing non-default file is refused at once. Turning a non-default theme
            // on first goes through checkThemeFileLegal, while turning a theme off, or choosing
            // the default id, goes straight to requestThemeSwitch.
            notificationStatus(themeId, BTN_STATUS_THEME_FILE_NOT_EXISTS_ON_CLICK);
        } else if (turnOn && themeId != DEFAULT_BLACK_THEME_ID) {
            checkThemeFileLegal(themeId, new CheckListener<Boolean>() {
                @Override
                public void onChecking() {
                }

                @Override
                public void onCheckFinish(Boolean isOk, Object... values) {
                    if (isOk) {
                        requestThemeSwitch(turnOn, themeId);
                    } else {
                        notificationStatus(themeId, BTN_STATUS_THEME_FILE_NOT_EXISTS_ON_CLICK);
                    }
                }
            });
        } else {
            requestThemeSwitch(turnOn, themeId);
        }
    }

    /**
     * Runs on the UI thread. A turn-on of a theme already marked as on, with a stored id and
     * expiry that are both set, reapplies it locally using the stored expiry. Any other request
     * goes through GoodsDressUpProvider, flag 1 to wear and 0 to take off, and the server reply
     * decides whether turnOnTheme, turnOffTheme or a status restore follows.
     */
    private void requestThemeSwitch(final boolean turnOn, final int themeId) {
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (themeId != DEFAULT_BLACK_THEME_ID && turnOn) {// 启动皮肤前先清除立即启用标识
                    // Clearing the flag here stops loadTheme from switching the same theme again
                    // when a later download finishes.
                    setTurnOnNow(themeId, false);
                }
                // 设置主题被皮肤状态未知，先检查本地是否已经被设置皮肤了
                boolean hasThemeSetting = hasValidThemeSetting();
                if (turnOn && isAlreadyTurnOn(themeId) && hasThemeSetting) {
                    // saveInfo is false because the stored id and expiry are already the ones
                    // being applied.
                    turnOnTheme(themeId, UserCenterManager.getThemeExpirationTime(), false, false);
                } else {
                    // 本地没有设置皮肤，或者设置了皮肤没有回显，需要调用接口更新该信息
                    final GoodsDressUpProvider productDressUpProvider = new GoodsDressUpProvider(themeId, turnOn ? 1 : 0);
                    productDressUpProvider.loadData(new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onSuccess() {
                            if (!turnOn) {
                                // 脱下装扮后，需要把设置中心的相关信息都设置为默认
                                turnOffTheme(themeId);
                            } else if (themeId != DEFAULT_BLACK_THEME_ID) {
                                // The expiry comes from the server reply, and saveInfo is true so
                                // UserCenterManager keeps it for isExpiration.
                                turnOnTheme(themeId, productDressUpProvider.getGoodsExpirationTime(), true, false);
                            } else {
                                // 默认皮肤视为关闭皮肤
                                turnOffTheme(themeId);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, int statusCode, String content, int errorType, JSONObject error) {
                            // Status 810 reports expiry first; when turning off, turnOffTheme then
                            // sees themeStatus already set to expiration and does not replace it
                            // with exchanged.
                            if (statusCode == 810) {
                                // 商品已经到期了
                                notificationStatus(themeId, BTN_STATUS_THEME_EXPIRATION);
                                if (!turnOn) {
                                    turnOffTheme(themeId);
                                }
                            } else {
                                // 其他失败，恢复按钮状态并提示
                                if (turnOn) {
                                    notificationStatus(themeId, BTN_STATUS_EXCHANGED);
                                } else {
                                    notificationStatus(themeId, BTN_STATUS_USED);
                                }
                                ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Empties the queue so no pending download switches its theme on when it finishes.
     */
    public void cancelAutoTurnOn() {
        if (autoTurnOnModels != null) {
            autoTurnOnModels.clear();
        }
    }


    /**
     * Marks a theme as being updated so onDownloadChanged switches it on right after its download
     * completes.
     */
    public void setUpdating(int themeId, boolean updating) {
        updatingMap.put(themeId, updating);
    }


    /**
     * True only when both a non-default theme id and a nonzero expiry are stored; after
     * turnOffTheme saves -1 and 0 this is false.
     */
    private boolean hasValidThemeSetting() {
        return UserCenterManager.getThemeId() != DEFAULT_BLACK_THEME_ID && UserCenterManager.getThemeExpirationTime() != 0;
    }


    /**
     * Unset ids read as false, so callers never see a null from the sparse array.
     */
    public boolean isUpdating(int themeId) {
        return updatingMap.get(themeId) == null ? false : updatingMap.get(themeId);
    }

    /**
     * Callers set this before loadTheme to ask that the theme be switched on as soon as it is
     * available.
     */
    public void setTurnOnNow(int themeId, boolean turnOn) {
        turnOnNowMap.put(themeId, turnOn);
    }

    public void clearTurnOnNow() {
        turnOnNowMap.clear();
    }


    /**
     * Missing entries read as false, the same rule as isUpdating.
     */
    public boolean isTurnOnNow(int themeId) {
        return turnOnNowMap.get(themeId) == null ? false : turnOnNowMap.get(themeId);
    }

    /**
     * Missing entries read as false, so a theme never set here always takes the server path in
     * requestThemeSwitch.
     */
    public boolean isAlreadyTurnOn(int themeId) {
        return alreadyTurnOnMap.get(themeId) == null ? false : alreadyTurnOnMap.get(themeId);
    }

    public void setAlreadyTurnOn(int themeId, boolean alreadyTurnOn) {
        alreadyTurnOnMap.put(themeId, alreadyTurnOn);
    }


    /**
     * Records the status in themeStatus before posting, so turnOffTheme can see whether expiry was
     * just reported. The bundle carries the theme id and status under the two keys that listeners
     * on the tag read.
     */
    public void notificationStatus(int themeId, int status) {
        themeStatus = status;
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.shop.theme.id", themeId);
        bundle.putInt("intent_extra_shop_theme_status", status);
        RxBus.get().post("tag_theme_switch_status_change", bundle);
    }

    /**
     * Tells subscribers a switch finished: true after applying a theme, false after removing it.
     */
    private void postSwitchComplete(boolean isTurnOn) {
        RxBus.get().post("tag_switch_theme_complete", isTurnOn);
    }

    /**
     * Removes any applied skin. On success the status becomes exchanged unless expiry was just
     * reported, the default id with a zero expiry is saved, the skin flag is recomputed without
     * file checks, and all already-on flags are dropped. On error only a toast is shown and
     * nothing is saved.
     */
    public void turnOffTheme(final int themeId) {
        SkinManager.getInstance().removeAnySkin(new ISkinChangingCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(PluginApplication.getContext(), R.string.shop_theme_switch_error);
            }

            @Override
            public void onComplete() {
                if (themeStatus != BTN_STATUS_THEME_EXPIRATION) {// 皮肤到期了，已经显示到期了
                    notificationStatus(themeId, BTN_STATUS_EXCHANGED);
                }
                saveThemeInfo(DEFAULT_BLACK_THEME_ID, 0);
                updateIsNeedTurnOn(true);
                postSwitchComplete(false);
                alreadyTurnOnMap.clear();
            }
        });
    }

    /**
     * Persists the pair that hasValidThemeSetting, isExpiration and checkTurnOn read; -1 with 0
     * means no theme.
     */
    private void saveThemeInfo(int themeId, int expirationTime) {
        UserCenterManager.setThemeId(themeId);
        UserCenterManager.setThemeExpirationTime(expirationTime);
    }

    // 1.保证皮肤存在  2.服务器开关校验、过期时间中校验
    public void turnOnTheme(final int themeId, final int expirationTime, final boolean saveInfo, final boolean locate) {
        // Applies the skin at once, then, with locate set and a file present, verifies the file
        // afterwards. If the check fails (the file is then already deleted), theme details are
        // fetched and, when the server's version name equals THEME_VERSION_NAME, the package is
        // downloaded again to the bare-id path, given a new trailer and applied a second time.
        applyThemeSkin(themeId, expirationTime, saveInfo);
        // 文件存在时才需要校验
        if (locate && getThemeFile(themeId).exists()) {
            checkThemeFileLegal(themeId, new CheckListener<Boolean>() {
                @Override
                public void onChecking() {
                }

                @Override
                public void onCheckFinish(Boolean isOk, Object... values) {
                    if (!isOk) {// 存在的皮肤文件不合法
                        final ThemeDetailProvider provider = new ThemeDetailProvider(themeId);
                        provider.loadData(new ILoadPageEventListener() {
                            @Override
                            public void onBefore() {

                            }

                            @Override
                            public void onSuccess() {
                                final ShopThemeModel model = provider.getDownloadModel();
                                // Exact equality with 1.1, so only packages built for this
                                // client's theme format are downloaded again.
                                if (model != null && model.getVersionName() == ShopThemeManager.THEME_VERSION_NAME) {
                                    // The bare-id path in the app folder is one of the places
                                    // getThemeFile looks, so the new file is found by
                                    // applyThemeSkin.
                                    File file = getLoadThemePathFile(themeId);
                                    NetworkFileLoader loader = new NetworkFileLoader(model.getDownloadUrl(), file);
                                    loader.download(new NetworkFileLoader.FileLoadListener() {
                                        @Override
                                        public void loadFileSucceeded(File file) {
                                            writeThemeIdToFile(themeId, new CheckListener<Boolean>() {
                                                @Override
                                                public void onChecking() {
                                                }

                                                @Override
                                                public void onCheckFinish(Boolean isOk, Object... values) {
                                                    applyThemeSkin(themeId, expirationTime, saveInfo);
                                                }
                                            });
                                        }

                                        @Override
                                        public void loadFileProgress(long soFarBytes, long totalBytes) {
                                        }

                                        @Override
                                        public void loadFileFailed(Throwable e) {
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject error) {
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Hands the resolved file path and the package name read from that file to SkinManager. On
     * completion the status becomes used, the expiry is saved if asked, the skin flag is
     * recomputed with the file and version checks, completion true is posted and every per-switch
     * flag is cleared. On error only a toast is shown.
     */
    private void applyThemeSkin(final int themeId, final int expirationTime, final boolean saveInfo) {
        SkinManager.getInstance().changeSkin(getThemeFile(themeId).getAbsolutePath(), PluginUtils.getApkPackName(getThemeFile(themeId).getAbsolutePath()), PluginApplication.getApplication(), new ISkinChangingCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.showToast(PluginApplication.getContext(), R.string.shop_theme_switch_error);
            }

            @Override
            public void onComplete() {
                notificationStatus(themeId, BTN_STATUS_USED);
                if (saveInfo) {
                    saveThemeInfo(themeId, expirationTime);
                }
                updateIsNeedTurnOn(false);
                postSwitchComplete(true);
                resetSwitchState();
            }
        });
    }

    /**
     * A stored expiry of 0 never expires; otherwise the network time, divided by 1000, must be
     * below it. For example, with a stored expiry of 1700000000, a network time of 1700000000500
     * gives 1700000000, which is equal and so counts as expired.
     */
    public boolean isExpiration() {
        // 用户当前装备的皮肤有过期时间，过期了就没有使用皮肤的权限了
        long currentTime = NetworkDataProvider.getNetworkDateline() / 1000;
        int expirationTime = UserCenterManager.getThemeExpirationTime();
        return expirationTime != 0 && currentTime >= expirationTime;
    }

    //不检查本地皮肤文件的版本，判断是否应该开启皮肤
    public boolean isNeedTurnOn() {
        // Needs a logged-in user, a non-default unexpired theme and the skin engine's current flag
        // to be set.
        return checkTurnOn(false, false);
    }

    /**
     * Ignores whether a skin is currently applied; only login, a non-default id and no expiry
     * matter.
     */
    private boolean isNeedTurnOnStrict() {
        return checkTurnOn(false, true);
    }

    //检查本地皮肤文件的版本，判断是否应该自动开启皮肤
    public boolean isNeedAutoTurnOn() {
        // Also needs the stored theme's file present with version name equal to 1.1 and version
        // code at least 4.
        return checkTurnOn(true, false);
    }

    /**
     * Computes the three turn-on checks from one pass. Login plus a non-default id is required
     * before anything else. An expired theme triggers onThemeExpiration as a side effect, which
     * may turn the skin off. For example, a logged-in user with theme 247 not expired and a local
     * file of version name 1.1 and code 4 gives true in auto mode even when no skin is applied
     * yet; in normal mode that same user also needs isTurnedOn(247) to be true.
     */
    private boolean checkTurnOn(boolean canAutoTurnOn, boolean isStrict) {
        boolean needTurnOn = false;

        boolean isTurnOn = false;
        boolean isExpired = false;
        boolean isThemeIdValid = false;
        int themeId = UserCenterManager.getThemeId();
        if (UserCenterManager.isLogin() && themeId != DEFAULT_BLACK_THEME_ID) {
            if (!isExpiration()) {
                isThemeIdValid = true;
                isTurnOn = isTurnedOn(themeId);
            } else {
                isExpired = true;
                onThemeExpiration(themeId);
            }
        }

        if (canAutoTurnOn) {
            boolean mValidVersion = false;//本地皮肤文件存在且版本与客户端兼容
            if (checkThemeFile(UserCenterManager.getThemeId())) {
                // getThemeVersionName returns 0 for a missing or unparsable name, which never
                // equals 1.1.
                mValidVersion = getThemeVersionName() == ShopThemeManager.THEME_VERSION_NAME && getThemeVersionCode() >= ShopThemeManager.THEME_VERSION_CODE;
            }
            // 有效版本 && 帐号有装扮权限 &&  处于被切换状态
            needTurnOn = mValidVersion && !isExpired && isThemeIdValid;
        } else {
            // 正常情况下的判断, 有装扮权限 && 没到期 && 已被装扮
            if (isStrict) {
                needTurnOn = isThemeIdValid;
            } else {
                needTurnOn = !isExpired && isThemeIdValid && isTurnOn;
            }
        }

        return needTurnOn;
    }


    /**
     * Acts only while the theme is applied, so a theme that expired while off raises no toast. The
     * expiry status is posted after turnOffTheme starts; because its removal completes
     * asynchronously, the status check in turnOffTheme's callback sees it.
     */
    public void onThemeExpiration(int themeId) {
        if (isTurnedOn(themeId)) {
            turnOffTheme(themeId);
            notificationStatus(UserCenterManager.getThemeId(), BTN_STATUS_THEME_EXPIRATION);
            ToastUtils.showToast(PluginApplication.getContext(), R.string.shop_theme_is_expiration);
        }
    }

    //isTurnOff  表示皮肤切换到默认皮肤的时候 不考虑本地皮肤文件所在的合法性问题
    public void updateIsNeedTurnOn(boolean isTurnOff) {

        // isTurnOff uses the plain check, so removing a skin never depends on theme files.
        // Otherwise the stored theme's file must exist and pass the auto-turn-on version check.
        // The result is written into SkinManager, which isTurnedOn and changeSkin later read.
        boolean isNeedTurnOn;

        if (isTurnOff) {
            isNeedTurnOn = isNeedTurnOn();
        } else {
            isNeedTurnOn = checkThemeFile(UserCenterManager.getThemeId()) && isNeedAutoTurnOn();
        }

        SkinManager.getInstance().setIsNeedChangeSkin(isNeedTurnOn);
    }

    /**
     * The flag is set first so the skin engine knows whether to skin views, then the stored theme
     * is applied with locate set so its file is checked and repaired if needed, without saving
     * info again.
     */
    public void initSkinPlugin() {
        updateIsNeedTurnOn(false);
        if (isNeedAutoTurnOn()) {
            turnOnTheme(UserCenterManager.getThemeId(), UserCenterManager.getThemeExpirationTime(), false, true);
        }
    }

    public void initMainPluginPackName(String mainPluginPackName) {
        SkinManager.getInstance().initMainPluginPackageName(PluginApplication.getContext(), mainPluginPackName);
    }


    /**
     * Only the default id or the stored id can report as on, and then only if the skin engine's
     * flag is set; any other id is off.
     */
    public boolean isTurnedOn(int themeId) {
        if (themeId == DEFAULT_BLACK_THEME_ID || themeId == UserCenterManager.getThemeId()) {
            return SkinManager.getInstance().needChangeSkin();
        }
        return false;
    }


    /**
     * True only for a record that exists for the URL and is still running.
     */
    public boolean checkThemeIsLoading(String downloadUrl) {
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(downloadUrl);
        return downloadModel != null && downloadModel.isRuningTask();
    }

    /**
     * Returns the first existing candidate in this order: "<id>.apk" then "<id>" under the app
     * path, then the same two under the cache path, then the download record's file if its name
     * has no ".apk" and is all digits. With nothing found the last candidate tried is returned,
     * which does not exist, so callers must check exists(). For id 247 the lookups are
     * ".../247.apk", ".../247" and the cache path equivalents.
     */
    public File getThemeFile(int themeId) {
        String themeFolder = DownloadSource.getPathBySourcekind(DownloadSource.OTHER);
        String oldThemePath = StorageManager.createLivestrongPath(StorageManager.getAppPath(), themeFolder, 0) + File.separator + themeId + ".apk";
        File oldThemeFile = new File(oldThemePath);
        if (!oldThemeFile.exists()) {
            if (oldThemePath.endsWith(".apk")) {
                oldThemePath = oldThemePath.substring(0, oldThemePath.length() - ".apk".length());
                oldThemeFile = new File(oldThemePath);
            }
        }
        if (!oldThemeFile.exists()) {
            oldThemePath = StorageManager.createLivestrongPath(StorageManager.getAppCachePath(), themeFolder, 0) + File.separator + themeId + ".apk";
            oldThemeFile = new File(oldThemePath);
        }
        if (!oldThemeFile.exists()) {
            if (oldThemePath.endsWith(".apk")) {
                oldThemePath = oldThemePath.substring(0, oldThemePath.length() - ".apk".length());
                oldThemeFile = new File(oldThemePath);
            }
        }
        if (!oldThemeFile.exists()) {
            // The record is looked up by the id as a string; parseInt throwing on a non-numeric
            // name is caught and leaves the non-existing candidate in place.
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo("" + themeId);
            if (downloadModel != null) {
                try {
                    String fileName = downloadModel.getFileName();
                    // 取出下载记录中的文件名
                    String name = fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
                    if (!name.endsWith(".apk")) {
                        // 文件名需要是纯数字，否则抛异常
                        Integer.parseInt(name);
                        oldThemeFile = new File(fileName);
                    }
                } catch (Exception e) {
                }
            }
        }
        return oldThemeFile;
    }

    // 获取绑定皮肤路径下的文件
    public File getLoadThemePathFile(int themeId) {
        // Always the bare-id name under the app path, matching the second candidate in
        // getThemeFile.
        String themeFolder = DownloadSource.getPathBySourcekind(DownloadSource.OTHER);
        String oldThemePath = StorageManager.createLivestrongPath(StorageManager.getAppPath(), themeFolder, 0) + File.separator + themeId;
        return new File(oldThemePath);
    }

    /**
     * The cost is that of getThemeFile: up to five existence checks and a download record lookup.
     */
    public boolean checkThemeFile(int themeId) {
        return getThemeFile(themeId).exists();
    }

    public int getThemeVersionCode() {
        int themeId = UserCenterManager.getThemeId();
        return getThemeVersionCode(themeId);
    }

    /**
     * 0 when no file exists, which is always below THEME_VERSION_CODE.
     */
    public int getThemeVersionCode(int themeId) {
        int versionCode = 0;
        if (checkThemeFile(themeId)) {
            versionCode = PluginUtils.getApkVersionCode(getThemeFile(themeId).getAbsolutePath());
        }
        return versionCode;
    }

    public double getThemeVersionName() {
        int themeId = UserCenterManager.getThemeId();
        return getThemeVersionName(themeId);
    }

    /**
     * The apk's version name is parsed as a double, so "1.1" gives 1.1; a missing file or a
     * non-numeric name gives 0.
     */
    public double getThemeVersionName(int themeId) {
        double versionName = 0;
        try {
            if (checkThemeFile(themeId)) {
                versionName = Double.parseDouble(PluginUtils.getApkVersionName(getThemeFile(themeId).getAbsolutePath()));
            }
        } catch (NumberFormatException e) {
        }
        return versionName;
    }

    /**
     * Called after a skin is applied so queued, already-on and turn-on-now flags from the finished
     * switch cannot trigger another one.
     */
    private void resetSwitchState() {
        autoTurnOnModels.clear();
        alreadyTurnOnMap.clear();
        clearTurnOnNow();
    }

    public static ResourceManager getResourceManager() {
        return SkinManager.getInstance().getResourceManager(PluginApplication.getContext());
    }

    /**
     * The shorter overloads below pass false for isToolbar and an empty attribute value when these
     * are not given.
     */
    public static void addSkinViewByActivity(Activity activity, View view, boolean isToolbar, String skinAttrValue) {
        SkinManager.getInstance().addSkinViewByActivity(activity, view, isToolbar, skinAttrValue);
    }

    public static void addSkinViewByActivity(Activity activity, View view, boolean isToolbar) {
        addSkinViewByActivity(activity, view, isToolbar, "");
    }

    public static void addSkinViewByActivity(Activity activity, View view) {
        addSkinViewByActivity(activity, view, false, "");
    }

    public static void addSkinViewByActivity(Activity activity, View view, String skinAttrValue) {
        addSkinViewByActivity(activity, view, false, skinAttrValue);
    }

    public static void addSkinViewByFragment(Fragment fragment, View view, boolean isToolbar, String skinAttrValue) {
        SkinManager.getInstance().addSkinViewByFragment(fragment, view, isToolbar, skinAttrValue);
    }

    public static void addSkinViewByFragment(Fragment fragment, View view, boolean isToolbar) {
        addSkinViewByFragment(fragment, view, isToolbar, "");
    }

    public static void addSkinViewByFragment(Fragment fragment, View view) {
        addSkinViewByFragment(fragment, view, false, "");
    }

    public static void addSkinViewByFragment(Fragment fragment, View view, String skinAttrValue) {
        addSkinViewByFragment(fragment, view, false, skinAttrValue);
    }

    /**
     * Skinning is skipped unless a theme is currently needed; toolbars have the skin injected, and
     * other views apply their SkinView only if one is registered.
     */
    public static void changeSkin(View view, boolean isToolbar) {
        if (view == null) return;
        //在皮肤启用的时候，检测皮肤，否则不进行皮肤检查
        if (getInstance().isNeedTurnOn()) {
            if (isToolbar) {
                SkinManager.getInstance().injectSkin(view);
            } else {
                SkinView skinView = SkinAttrSupport.getSkinView(view);
                if (skinView != null) {
                    skinView.apply();
                }
            }
        }
    }

    public static void changeSkin(View view) {
        changeSkin(view, false);
    }

    /**
     * Runs only with a network. It first checks other local themes once, then, if the stored theme
     * is valid and present on disk but its version name is not 1.1 or its code is below 4, shows
     * the update dialog and fetches server details. A null server model or a failed request closes
     * the dialog.
     */
    public void checkUpdateTheme(final Context context) {
        if (!NetworkStatusManager.checkIsAvalible()) {
            return;
        }
        checkLocalThemeFiles();
        final boolean needTurnOn = isNeedTurnOnStrict();
        if (needTurnOn && checkThemeFile(UserCenterManager.getThemeId())) {
            if (getThemeVersionName() != THEME_VERSION_NAME || getThemeVersionCode() < THEME_VERSION_CODE) {
                // 当前皮肤版本和客户端不适配，需要进行更新
                final ThemeUpdateDialog dialog = new ThemeUpdateDialog(context);
                dialog.show();
                final ThemeDetailProvider provider = new ThemeDetailProvider(UserCenterManager.getThemeId());
                provider.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onSuccess() {
                        if (provider.getDownloadModel() == null) {
                            dialog.dismiss();
                        } else {
                            handleThemeUpdate(context, dialog, provider);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, int statusCode, String content, int errorType, JSONObject error) {
                        dialog.dismiss();
                        ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_update_failed));
                    }
                });
            }
        }
    }

    /**
     * Scans the theme folder once per process for files named by a numeric id, skipping names
     * ending in "meta". The cache folder is used only when the app folder does not exist. Each
     * theme other than the stored one is checked, and an illegal one is downloaded again and
     * re-marked. The done flag is set only when at least one file was found, so an empty folder is
     * scanned again on the next call.
     */
    private void checkLocalThemeFiles() {
        if (localThemesChecked) {
            //只检测一次
            return;
        }
        String themeFolder = DownloadSource.getPathBySourcekind(DownloadSource.OTHER);
        String oldThemePath = StorageManager.createLivestrongPath(StorageManager.getAppPath(), themeFolder, 0);
        File oldThemeFile = new File(oldThemePath);
        String[] themeList = null;
        if (oldThemeFile.exists()) {
            themeList = oldThemeFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The extension after the last dot is dropped before the numeric test, so
                    // "247.apk" and "247" both pass and "abc.apk" does not.
                    if (name.endsWith("meta")) {
                        return false;
                    }
                    if (name.contains(".")) {
                        name = name.substring(0, name.lastIndexOf("."));
                    }
                    return NumberUtils.isNumeric(name);

                }
            });
        } else {
            oldThemePath = StorageManager.createLivestrongPath(StorageManager.getAppCachePath(), themeFolder, 0);
            oldThemeFile = new File(oldThemePath);
            if (oldThemeFile.exists()) {
                themeList = oldThemeFile.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (name.endsWith("meta")) {
                            return false;
                        }
                        if (name.contains(".")) {
                            name = name.substring(0, name.lastIndexOf("."));
                        }
                        return NumberUtils.isNumeric(name);

                    }
                });
            }
        }
        if (themeList != null && themeList.length != 0) {
            for (String name : themeList) {
                int themeId = -1;
                try {
                    if (name.endsWith(".apk")) {
                        // The cut is at the first dot here, so "247.apk" gives 247; a name that
                        // fails to parse leaves the id at -1.
                        name = name.substring(0, name.indexOf("."));
                    }
                    themeId = Integer.parseInt(name);
                } catch (Exception e) {
                }
                int currentTheme = UserCenterManager.getThemeId();
                // The stored theme is skipped here because checkUpdateTheme handles it right after
                // this call.
                if (themeId != currentTheme) {
                    // 校验非当前使用的本地皮肤文件，不合法则重新下载
                    checkThemeFileLegal(themeId, new CheckListener<Boolean>() {
                        @Override
                        public void onChecking() {
                        }

                        @Override
                        public void onCheckFinish(Boolean isOk, Object... values) {
                            if (!isOk) {
                                // The outer id is shadowed by the same value delivered back
                                // through values[0].
                                final int themeId = (int) values[0];
                                final ThemeDetailProvider provider = new ThemeDetailProvider(themeId);
                                provider.loadData(new ILoadPageEventListener() {
                                    @Override
                                    public void onBefore() {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        ShopThemeModel model = provider.getDownloadModel();
                                        if (model != null && model.getVersionName() == THEME_VERSION_NAME) {
                                            File file = getLoadThemePathFile(themeId);
                                            NetworkFileLoader loader = new NetworkFileLoader(model.getDownloadUrl(), file);
                                            loader.download(new NetworkFileLoader.FileLoadListener() {
                                                @Override
                                                public void loadFileSucceeded(File file) {
                                                    // 下载成功
                                                    writeThemeIdToFile(themeId, null);
                                                }

                                                @Override
                                                public void loadFileProgress(long soFarBytes, long totalBytes) {
                                                }

                                                @Override
                                                public void loadFileFailed(Throwable e) {
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable throwable, int statusCode, String content, int errorType, JSONObject error) {
                                    }
                                });
                            }
                        }
                    });

                }
            }
            localThemesChecked = true;
        }
    }

    /**
     * Returns true when the recommendation dialog is shown and false when there is no network, a
     * skin is already needed or the preference says it was already shown. The preference is
     * cleared before showing, so the dialog appears at most once. If a compatible green theme file
     * is already local, its button buys and switches it at once; otherwise theme details decide
     * between preparing the local file and downloading.
     */
    public boolean showRecommendTheme(final Context context) {
        if (!NetworkStatusManager.checkIsAvalible()) {
            return false;
        }
        final boolean needTurnOn = isNeedTurnOn();
        if (needTurnOn) {
            return false;
        }
        // The cast assumes the preference holds a Boolean; a null value would throw while
        // unboxing.
        boolean isShow = (Boolean) Config.getValue(PrefKey.IS_SHOW_THEME_RECOMMEND_DIALOG);
        if (!isShow) {
            return false;
        }
        Config.setValue(PrefKey.IS_SHOW_THEME_RECOMMEND_DIALOG, false);
        final ThemeRecommendDialog recommendDialog = new ThemeRecommendDialog(context);
        // 显示加载中
        recommendDialog.showLoading();
        recommendDialog.show();
        // 如果有绿装并且版本号合适，直接显示用
        if (checkThemeFile(RECOMMEND_GREEN_THEME_ID) && getThemeVersionName(RECOMMEND_GREEN_THEME_ID) == THEME_VERSION_NAME && getThemeVersionCode(RECOMMEND_GREEN_THEME_ID) >= THEME_VERSION_CODE) {
            recommendDialog.showUsed();
            recommendDialog.setOnBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("theme_guide_confirm");
                    recommendDialog.showLoading();
                    buyRecommendTheme(context, recommendDialog);
                }
            });
            return true;
        }
        // 先查询推荐的皮肤信息
        final ThemeDetailProvider provider = new ThemeDetailProvider(RECOMMEND_GREEN_THEME_ID);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                final ShopThemeModel downloadModel = provider.getDownloadModel();
                if (downloadModel == null) {
                    recommendDialog.dismiss();
                } else {
                    recommendDialog.showUsed();
                    recommendDialog.setOnBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UMengEventUtils.onEvent("theme_guide_confirm");
                            recommendDialog.showLoading();
                            File oldThemeFile = getThemeFile(RECOMMEND_GREEN_THEME_ID);
                            // If the server reports the theme as exchanged, it only needs
                            // equipping; otherwise downloadRecommendTheme buys it first.
                            boolean onlyEquip = downloadModel.getStatus() == BTN_STATUS_EXCHANGED;
                            if (oldThemeFile.exists()) {
                                prepareRecommendTheme(context, recommendDialog, downloadModel, onlyEquip);
                            } else {
                                if (downloadModel.getVersionName() == THEME_VERSION_NAME) {
                                    downloadRecommendTheme(context, recommendDialog, downloadModel.getDownloadUrl(), onlyEquip);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int errorType, JSONObject error) {
                recommendDialog.dismiss();
            }
        });
        return true;
    }

    /**
     * Buys the green theme and switches it on when the purchase succeeds or fails with status 802;
     * any other failure only shows a toast. The dialog is dismissed in every case.
     */
    private void buyRecommendTheme(final Context context, final Dialog dialog) {
        final ShopBuyProvider productBuyProvider = new ShopBuyProvider(ShopThemeManager.RECOMMEND_GREEN_THEME_ID);
        productBuyProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // 购买成功，需要启动皮肤
                switchTheme(ShopThemeManager.RECOMMEND_GREEN_THEME_ID, true);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int errorType, JSONObject error) {
                if (statusCode == 802) {
                    // 该错误码下也直接启动皮肤
                    switchTheme(ShopThemeManager.RECOMMEND_GREEN_THEME_ID, true);
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_buy_fail));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooses the update action from local and server versions. Example: local name 1.0 and server
     * 1.1 downloads; server 1.2 closes with the update-client toast; server 1.0 closes with the
     * unsupported toast. Local name 1.1 with code 3 downloads only if the server name is 1.1 and
     * its code is above 3, else closes. A local version that already fits does nothing, but
     * checkUpdateTheme only calls this for a mismatch.
     */
    private void handleThemeUpdate(final Context context, final ThemeUpdateDialog dialog, final ThemeDetailProvider provider) {
        double versionName = getThemeVersionName();
        int versionCode = getThemeVersionCode();
        if (versionName != THEME_VERSION_NAME) {
            // 本地皮肤版本名不兼容，服务器版本兼容时重新下载
            if (provider.getDownloadModel().getVersionName() == THEME_VERSION_NAME) {
                downloadThemeUpdate(context, dialog, provider.getDownloadModel());
            } else {
                // 服务器版本也不兼容，直接关闭
                dialog.dismiss();
                // 服务器版本比客户端高，需要提示客户端升级
                if (provider.getDownloadModel().getVersionName() > THEME_VERSION_NAME) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_update_client_by_auto_turn_on));
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_update_by_no_support_theme));
                }
            }
        } else if (versionCode < THEME_VERSION_CODE) {
            if (provider.getDownloadModel().getVersionName() == THEME_VERSION_NAME) {
                // 服务器的版本号比本地高，更新一下
                if (versionCode < provider.getDownloadModel().getVersionCode()) {
                    downloadThemeUpdate(context, dialog, provider.getDownloadModel());
                } else {
                    // 服务器版本号不比本地高，直接关闭
                    dialog.dismiss();
                }
            } else {
                // 服务器的版本名不兼容，直接关闭
                dialog.dismiss();
            }
        }
    }

    /**
     * Same decision table as handleThemeUpdate but for the green theme, replacing the old file
     * before downloading and closing the dialog with recommendation toasts when versions do not
     * fit.
     */
    private void prepareRecommendTheme(final Context context, final ThemeRecommendDialog recommendDialog, final ShopThemeModel downloadModel, final boolean onlyEquip) {
        double versionName = getThemeVersionName(RECOMMEND_GREEN_THEME_ID);
        int versionCode = getThemeVersionCode(RECOMMEND_GREEN_THEME_ID);
        if (versionName != THEME_VERSION_NAME) {
            // 本地皮肤版本名不兼容，服务器版本兼容时删除本地皮肤，重新下载
            if (downloadModel.getVersionName() == THEME_VERSION_NAME) {
                // 删除原有的皮肤
                deleteAndDownloadRecommend(context, recommendDialog, downloadModel, onlyEquip);
            } else {
                recommendDialog.dismiss();
                if (downloadModel.getVersionName() > THEME_VERSION_NAME) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_client_update));

                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_too_low));
                }
            }
        } else if (versionCode < THEME_VERSION_CODE) {
            if (downloadModel.getVersionName() == THEME_VERSION_NAME) {
                // 服务器的版本号比本地高，更新一下
                if (versionCode < downloadModel.getVersionCode()) {
                    // 删除原有的皮肤
                    deleteAndDownloadRecommend(context, recommendDialog, downloadModel, onlyEquip);
                }
            } else if (downloadModel.getVersionName() > THEME_VERSION_NAME) {
                // 服务器的要比客户端高，提示客户端升级
                recommendDialog.dismiss();
                ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_client_update));
            } else {
                // 服务器的版本较低，直接关闭
                recommendDialog.dismiss();
                ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_too_low));
            }
        }
    }

    /**
     * Keeps the update dialog up for at least 2000 ms before finishing. For example, a download
     * that took 700 ms waits another 1300 ms; one that took 2500 ms gives -500, so
     * finishThemeUpdate runs at once.
     */
    private void waitAndFinish(final Context context, final int themeId, final ThemeUpdateDialog dialog, long startTime, final boolean success) {
        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;
        // 更新弹窗至少显示2000毫秒
        duration = 2000L - duration;
        if (duration > 0) {
            PluginUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishThemeUpdate(context, themeId, dialog, success);
                }
            }, duration);
        } else {
            finishThemeUpdate(context, themeId, dialog, success);
        }
    }

    /**
     * Deletes the old green theme file on an IO thread, then starts the download on the main
     * thread so the new file does not meet the old one.
     */
    private void  deleteAndDownloadRecommend(final Context context, final ThemeRecommendDialog recommendDialog, final ShopThemeModel downloadModel, final boolean onlyEquip) {
        Observable.just(getThemeFile(RECOMMEND_GREEN_THEME_ID)).observeOn(Schedulers.io()).map(new Func1<File, File>() {
            @Override
            public File call(File s) {
                FileUtils.deleteDir(s);
                return s;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                downloadRecommendTheme(context, recommendDialog, downloadModel.getDownloadUrl(), onlyEquip);
            }
        });
    }

    /**
     * Downloads into the bare-id path. On success a theme not yet owned goes through
     * buyRecommendTheme, which dismisses the dialog itself; an owned one is switched on and the
     * dialog closed here. On failure the dialog closes with a toast.
     */
    private void downloadRecommendTheme(final Context context, final ThemeRecommendDialog recommendDialog, String downloadUrl, final boolean onlyEquip) {
        File file = getLoadThemePathFile(RECOMMEND_GREEN_THEME_ID);
        NetworkFileLoader loader = new NetworkFileLoader(downloadUrl, file);
        loader.download(new NetworkFileLoader.FileLoadListener() {

            @Override
            public void loadFileProgress(long soFarBytes, long totalBytes) {
            }

            @Override
            public void loadFileSucceeded(File file) {
                // 下载绑定皮肤成功，也进行装备
                if (!onlyEquip) {
                    // 购买，同时启动皮肤
                    buyRecommendTheme(context, recommendDialog);
                } else {
                    switchTheme(ShopThemeManager.RECOMMEND_GREEN_THEME_ID, true);
                    recommendDialog.dismiss();
                }

            }

            @Override
            public void loadFileFailed(Throwable e) {
                recommendDialog.dismiss();
                ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_recommend_theme_download_fail));
            }
        });
    }

    /**
     * The start time is taken before the old file is deleted, so the 2000 ms minimum in
     * waitAndFinish covers deletion and download. The stored theme's file is deleted on an IO
     * thread and the new package downloaded to its bare-id path; both results go through
     * waitAndFinish with the model's app id.
     */
    private void downloadThemeUpdate(final Context context, final ThemeUpdateDialog dialog, final ShopThemeModel downloadModel) {
        final long startTime = SystemClock.elapsedRealtime();
        Observable.just(getThemeFile(UserCenterManager.getThemeId())).observeOn(Schedulers.io()).map(new Func1<File, File>() {
            @Override
            public File call(File s) {
                FileUtils.deleteDir(s);
                return s;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<File>() {
            @Override
            public void call(File file) {
                File file1 = getLoadThemePathFile(UserCenterManager.getThemeId());
                NetworkFileLoader loader = new NetworkFileLoader(downloadModel.getDownloadUrl(), file1);
                loader.download(new NetworkFileLoader.FileLoadListener() {

                    @Override
                    public void loadFileProgress(long soFarBytes, long totalBytes) {
                    }

                    @Override
                    public void loadFileSucceeded(File file) {
                        // 下载绑定皮肤成功
                        waitAndFinish(context, downloadModel.getAppId(), dialog, startTime, true);
                    }

                    @Override
                    public void loadFileFailed(Throwable e) {
                        waitAndFinish(context, downloadModel.getAppId(), dialog, startTime, false);
                    }
                });
            }
        });
    }

    /**
     * Always closes the dialog. On success the trailer is written for the downloaded id and then
     * the stored theme is applied with its stored expiry, without saving and without another
     * legality check.
     */
    private void finishThemeUpdate(Context context, int themeId, ThemeUpdateDialog dialog, boolean success) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (success) {
            writeThemeIdToFile(themeId, new CheckListener<Boolean>() {
                @Override
                public void onChecking() {
                }

                @Override
                public void onCheckFinish(Boolean isOk, Object... values) {
                    turnOnTheme(UserCenterManager.getThemeId(), UserCenterManager.getThemeExpirationTime(), false, false);
                }
            });
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.shop_theme_update_failed));
        }
    }

    /**
     * 根据本地皮肤文件和服务器的版本信息，计算皮肤的按钮状态；本地没有皮肤文件时返回传入的状态
     */

    public int checkThemeUpdate(double serverVersionName, int serverVersionCode, int themeId, int downloadStatus) {

        // Only a theme already on disk can change the passed status. Example: local name 1.0 with
        // server 1.1 gives THEME_UPDATE; with server 1.2, LOCAL_THEME_TOO_HIGH; with server 1.0,
        // NO_SUPPORT. Local 1.1 with code 3 and server 1.1 with code 5 gives THEME_UPDATE; any
        // code of 4 or more keeps the passed status.
        if (checkThemeFile(themeId)) {
            double versionName = getThemeVersionName(themeId);
            int versionCode = getThemeVersionCode(themeId);

            if (versionName != THEME_VERSION_NAME) {
                if (serverVersionName == THEME_VERSION_NAME) {
                    downloadStatus = BTN_STATUS_THEME_UPDATE;
                } else if (serverVersionName > THEME_VERSION_NAME) {
                    downloadStatus = BTN_STATUS_LOCAL_THEME_TOO_HIGH;
                } else {
                    downloadStatus = BTN_STATUS_SERVER_AND_LOCAL_THEME_NO_SUPPORT;
                }
            } else {
                if (versionCode < THEME_VERSION_CODE) {
                    if (serverVersionName == THEME_VERSION_NAME) {
                        if (versionCode < serverVersionCode) {
                            downloadStatus = BTN_STATUS_THEME_UPDATE;
                        }
                    }
                }

            }
        }

        return downloadStatus;
    }

    /**
     * Used before a theme is downloaded: with no local file, a server version name of 1.2 gives
     * SERVER_THEME_TOO_HIGH and 1.0 gives SERVER_THEME_TOO_LOW. A name equal to 1.1, or any theme
     * already on disk, returns 0, which matches none of the BTN_STATUS constants.
     */
    public int checkThemeUpdate(int themeId, double versionName) {
        int downloadStatus = 0;
        if (!checkThemeFile(themeId)) {
            if (versionName > THEME_VERSION_NAME) {
                downloadStatus = ShopThemeManager.BTN_STATUS_SERVER_THEME_TOO_HIGH;
            } else if (versionName < THEME_VERSION_NAME) {
                downloadStatus = ShopThemeManager.BTN_STATUS_SERVER_THEME_TOO_LOW;
            }
        }
        return downloadStatus;
    }
}
