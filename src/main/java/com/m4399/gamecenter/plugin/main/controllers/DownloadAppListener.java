/*
 * Turns a tap on an app's download button into the action that fits the app's current state:
 * launch it, pause, resume, install, or start a new download. onClick and
 * downloadStartIngoreLaunch first take page-trace data from the hosting BaseActivity.
 * performDownload then looks up any existing DownloadModel and lets handleDownloadTask act on it.
 * It calls downloadApp only when handleDownloadTask returns true. downloadApp builds a
 * DownloadPrepareListener whose onStartDownload runs the download, tags the new model with extras
 * and posts it on RxBus. Install-guide and ROM settings dialogs are decided on io threads and
 * shown on the main thread.
 */
package com.m4399.gamecenter.plugin.main.controllers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.install.InstallFactory;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.AccessibilityAutoInstaller;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.plugin.app.ContextWrapper;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Instances keep state across clicks: mContext may be replaced by its base context, and
 * downloadBtnRect and taskFlag are cached after the first time they are computed.
 */
public class DownloadAppListener implements View.OnClickListener {
    /**
     * App to launch or download; when null, a click only logs its event and unwraps the context.
     */
    protected IAppDownloadModel mDownloadModel;
    protected Context mContext;

    /**
     * Full page trace taken from the hosting BaseActivity when the download is triggered, and
     * stored on the download model as an extra; stays empty for other contexts.
     */
    private String pageTrace = "";
    /**
     * Toolbar download-button bounds, looked up on the first click from a BaseActivity and passed
     * to DownloadHelper.doDownload; stays null if no toolbar is found.
     */
    private Rect downloadBtnRect;
    /**
     * Fetched from TaskManager when a download first starts and reused after that; it is attached
     * to the model only when non-empty.
     */
    private String taskFlag;
    /**
     * Passed to DownloadHelper.doDownload along with downloadBtnRect; null unless the
     * three-argument constructor is used.
     */
    private View anchorView;
    /**
     * Event id used by resolvePeriodStatistics, and the label logged when a new download starts;
     * both are set by setUmengEvent.
     */
    private String umengEventId, umengEventLabel;
    /**
     * Optional structured event, committed each time performDownload starts a new download.
     */
    private UmengStructureUtils.StatStructure statStructure;

    public DownloadAppListener(Context context) {
        this.mContext = context;
    }

    public DownloadAppListener(Context context, @NonNull IAppDownloadModel mDownloadModel) {
        this.mDownloadModel = mDownloadModel;
        this.mContext = context;
    }

    public DownloadAppListener(Context context, @NonNull IAppDownloadModel model, View anchorView) {
        this.mDownloadModel = model;
        this.mContext = context;
        this.anchorView = anchorView;
    }

    public IAppDownloadModel getDownloadModel() {
        return mDownloadModel;
    }

    /**
     * Acts on an existing download record by its status and returns true only when the caller
     * should start a fresh download. For example, a Runing record is paused and false is returned,
     * so performDownload does not call downloadApp. A null model also returns false.
     */
    public boolean handleDownloadTask(Context context, DownloadModel downloadModel) {
        boolean downloadNext = false;
        if (downloadModel == null) {
            return downloadNext;
        }
        switch (downloadModel.getStatus()) {
            case DownloadStatus.Runing:
                DownloadManager.getInstance().pauseDownload(downloadModel);
                break;
            // Queued or unpacking records ignore the click.
            case DownloadStatus.Pending:
            case DownloadStatus.UnpackPPKReady:
            case DownloadStatus.UnpackPPKing:
                break;
            case DownloadStatus.Success:
            case DownloadStatus.UnInstalled:
                downloadNext = installOrCancelApk(context, downloadModel);
                break;
            case DownloadStatus.Installed:
            case DownloadStatus.InstalledAndNoFile:
                // The app is launched only if it is really present; otherwise the record is stale,
                // and the file decides between reinstalling and cancelling.
                if (ApkInstallHelper.checkInstalled(downloadModel.getPackageName())) {
                    PluginUtils.startAPP(context, downloadModel.getPackageName());
                    resolvePeriodStatistics("开始玩");
                } else {
                    // 如果是下载完成但软件未安装的情况，则重新调用安装程序进行下一步操作
                    if (!TextUtils.isEmpty(downloadModel.getFileName()) && new File(downloadModel.getFileName()).exists()) {
                        InstallFactory.createInstaller(downloadModel).install();
                        resolvePeriodStatistics("安装");
                    } else {
                        // With no file left, the record is cancelled and true lets the caller
                        // download again.
                        DownloadManager.getInstance().cancelDownload(downloadModel);
                        downloadNext = true;
                    }
                }
                break;
            // A failed package unpack takes the same install-or-cancel path as a finished
            // download.
            case DownloadStatus.UnpackPPKFail:
                downloadNext = installOrCancelApk(context, downloadModel);
                break;
            case DownloadStatus.IsPatch:
                ToastUtils.showToast(context, R.string.game_download_status_patch_click_hint);
                break;
            // Any other status is resumed: at once when checkMobileNet returns true, otherwise
            // only through the listener's onStartDownload callback.
            default:
                if (DownloadHelper.checkMobileNet(context, new DownloadPrepareListener(null) {
                    @Override
                    public void onStartDownload() {
                        DownloadManager.getInstance().resumeDownload(downloadModel);
                    }
                })) {
                    DownloadManager.getInstance().resumeDownload(downloadModel);
                }
                break;
        }
        return downloadNext;
    }

    /**
     * Installs the downloaded file if it exists and returns false. Otherwise it reports the
     * missing file, shows a toast, cancels the record and returns true, so the caller downloads
     * again.
     */
    private boolean installOrCancelApk(Context context, DownloadModel downloadModel) {
        boolean downloadNext;
        if (!TextUtils.isEmpty(downloadModel.getFileName()) && new File(downloadModel.getFileName()).exists()) {//安装
            downloadNext = false;
            // Auto-install is switched on before the installer runs.
            AutoInstallManager.getInstance().setAutoInstallEnable(true);
            InstallFactory.createInstaller(downloadModel).install();
            resolvePeriodStatistics("安装");
        } else {//删除
            downloadNext = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("path", new File(downloadModel.getFileName()).getParent());
            // Size is reported in whole megabytes by integer division; for example, 10,000,000
            // bytes gives 9765 and then 9.
            map.put("size", (downloadModel.getDownloadSize() / 1024 / 1024) + "");
            map.put("name", downloadModel.getAppName() + "");
            map.put("autoInstall", downloadModel.getAutoInstall() + "");
            map.put("package", downloadModel.getPackageName() + "");
            map.put("deviceName", (String) Config.getValue(SysConfigKey.DEVICE_NAME));
            map.put("version", android.os.Build.VERSION.RELEASE);
            UMengEventUtils.onEvent("dev_error_install_no_apk", map);
            ToastUtils.showToast(context, R.string.manage_dialog_no_apk);
            DownloadManager.getInstance().cancelDownload(downloadModel);
        }
        return downloadNext;
    }

    @Override
    public void onClick(View v) {
        UMengEventUtils.onEvent("ad_games_item_operation");

        if (mContext != null) {
            //处理ThemeWrapper
            if (!(mContext instanceof Activity)) {
                if (mContext instanceof ContextThemeWrapper) {
                    if (((ContextThemeWrapper) mContext).getBaseContext() != null) {
                        mContext = ((ContextThemeWrapper) mContext).getBaseContext();
                    }
                } else if (mContext instanceof android.view.ContextThemeWrapper) {
                    if (((android.view.ContextThemeWrapper) mContext).getBaseContext() != null) {
                        mContext = ((android.view.ContextThemeWrapper) mContext).getBaseContext();
                    }
                }
            }

            if (mContext instanceof BaseActivity) {
                // Bounds are looked up only once. A BaseToolBarActivity supplies its own toolbar;
                // any other BaseActivity uses the current fragment's toolbar, if there is a
                // fragment.
                if (downloadBtnRect == null) {
                    if (mContext instanceof BaseToolBarActivity) {
                        downloadBtnRect = MenuItemHelper.getToolBarDownloadBtnRect((((BaseToolBarActivity) mContext).getToolBar()));
                    } else {
                        BaseActivity activity = (BaseActivity) mContext;
                        if (activity.getCurrentFragment() != null) {
                            downloadBtnRect = MenuItemHelper.getToolBarDownloadBtnRect(activity.getCurrentFragment().getToolBar());
                        }
                    }
                }
                // The full trace is captured first, then the extended part is reset to empty.
                pageTrace = ((BaseActivity) mContext).getPageTracer().getFullTrace();
                ((BaseActivity) mContext).getPageTracer().setExtTrace("");
            }
        }

        if (mDownloadModel != null) {
            String packageName = mDownloadModel.getPackageName();
            // An installed app with no download record is just launched. An installed app that
            // still has a record goes through performDownload, so its status is handled.
            if (isInstalledAndNotDownloading(packageName)) {
                PluginUtils.startAPP(mContext, packageName);
            } else {
                performDownload(true);
            }
        }
    }

    /**
     * True only when the package is installed and DownloadManager has no record for it.
     */
    private boolean isInstalledAndNotDownloading(String packageName) {
        return ApkInstallHelper.checkInstalled(packageName) && null == DownloadManager.getInstance().getDownloadInfo(packageName);
    }

    /**
     * Starts the download path with no launch check and no install guide. It captures the page
     * trace as onClick does, but does not unwrap the context or look up toolbar bounds.
     */
    public void downloadStartIngoreLaunch() {
        if (mContext instanceof BaseActivity) {
            pageTrace = ((BaseActivity) mContext).getPageTracer().getFullTrace();
            ((BaseActivity) mContext).getPageTracer().setExtTrace("");
        }
        performDownload(false);
    }

    /**
     * With no existing record, downloadNext stays true and a new download starts; with a record,
     * handleDownloadTask decides. Statistics use umengEventLabel, or a default label when it is
     * empty. initInstData runs on every call that has a model, whether or not a download started.
     */
    private void performDownload(boolean checkInstallGuide) {
        if (mDownloadModel == null) {
            return;
        }

        String packageName = mDownloadModel.getPackageName();
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        boolean downloadNext = true; //如果downloadModel not null 判断状态；如果downloadModel is null继续下载
        if (downloadModel != null)
            downloadNext = handleDownloadTask(mContext, downloadModel);
        if (downloadNext) {
            downloadApp(mDownloadModel, checkInstallGuide);
            resolvePeriodStatistics(TextUtils.isEmpty(umengEventLabel) ? "下载" : umengEventLabel);
            if (statStructure != null)
                UmengStructureUtils.commitStat(statStructure);
        }

        AccessibilityAutoInstaller.getInstance().initInstData();
    }

    /**
     * Acts only on the first two guided downloads, counted in Config under
     * TIME_SHOW_UNKNOWN_SOURCE_APP. A stored 0 logs "1", stores 1 and, with the auto-install
     * switch off, checks the model's ROM guide list. A stored 1 logs "2", stores 2 and, on API 16
     * or later, may show the auto-install dialog; below API 16 it takes the ROM guide path
     * instead. A stored 2 or more logs "n" and does nothing else.
     */
    private void handleInstallGuide(final IAppDownloadModel downloadModel) {
        //升级引导时，只有在开关关闭时才有下一步操作
        int guideTimes = (int) Config.getValue(PrefKey.TIME_SHOW_UNKNOWN_SOURCE_APP);
        if (guideTimes >= 2) {
            UMengEventUtils.onEvent("ad_game_download_click", "n");
        } else {
            UMengEventUtils.onEvent("ad_game_download_click", (guideTimes + 1) + "");
        }

        if (2 > guideTimes) { //点击次数小于2
            Config.setValue(PrefKey.TIME_SHOW_UNKNOWN_SOURCE_APP, guideTimes + 1);
            if (!AutoInstallManager.isAutoInstSwitchOn()) {
                if (guideTimes == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The ROM type is read on an io thread, and the dialog is shown on the main
                    // thread only when that type is non-empty.
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            boolean showDialog = !TextUtils.isEmpty(RomUtils.getRomType());
                            subscriber.onNext(showDialog);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean showDialog) {
                                    if (showDialog) {
                                        showAutoInstallDialog();
                                    }
                                }
                            });
                } else {
                    // Guide ROM names come only from GameModel or GameDetailModel; any other model
                    // type ends the method with no guide.
                    String guideModel = "";
                    if (downloadModel instanceof GameModel) {
                        guideModel = ((GameModel) downloadModel).getGuideModel();
                    } else if (downloadModel instanceof GameDetailModel) {
                        guideModel = ((GameDetailModel) downloadModel).getGuideModel();
                    } else {
                        return;
                    }

                    if (!TextUtils.isEmpty(guideModel)) {
                        // The list is comma-separated, and each entry starts its own ROM check;
                        // for example, two names give two background lookups.
                        String[] split = guideModel.split(",");
                        for (final String rom : split) {
                            checkRomGuide(rom);
                        }
                    }
                }
            }
        }
    }

    /**
     * Offers to open accessibility settings for automatic install. The right button calls
     * AccessibilityAutoInstaller.openAccessibility, and each button logs its own event. Nothing is
     * shown when mContext is null.
     */
    private void showAutoInstallDialog() {
        if (mContext != null) {
            UMengEventUtils.onEvent("autoinstall_dialog_appear");
            MessageDialog messageDialog = new MessageDialog(mContext);
            messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    AccessibilityAutoInstaller.openAccessibility(mContext);
                    UMengEventUtils.onEvent("autoinstall_dialog_open");
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    UMengEventUtils.onEvent("autoinstall_dialog_close");
                    return DialogResult.Cancel;
                }
            });
            messageDialog.showDialog(mContext.getString(R.string.dialog_title_auto_inst),
                    mContext.getString(R.string.dialog_content_auto_inst),
                    mContext.getString(R.string.close),
                    mContext.getString(R.string.navigation_start_right_now));
        }
    }

    /**
     * Reads the current ROM type off the main thread. Back on the main thread, it runs
     * checkVendorSecurity only on an exact, case-sensitive match with targetVendor.
     */
    private void checkRomGuide(final String targetVendor) {
        //检测不同的rom
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String currentVendor = RomUtils.getRomType();
                subscriber.onNext(currentVendor);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String currentVendor) {
                        if (!TextUtils.isEmpty(currentVendor) && currentVendor.equals(targetVendor)) {
                            checkVendorSecurity(targetVendor);
                        }
                    }
                });
    }

    /**
     * Logs label under the configured event id; does nothing until setUmengEvent supplies a
     * non-empty id.
     */
    public void resolvePeriodStatistics(String label) {
        if (!TextUtils.isEmpty(umengEventId)) {
            UMengEventUtils.onEvent(umengEventId, label);
        }
    }

    /**
     * Only the first label is kept and any extra labels are ignored; passing none leaves any
     * earlier label in place.
     */
    public void setUmengEvent(String umengEventId, String... umengEventLabels) {
        this.umengEventId = umengEventId;
        if (umengEventLabels != null)
            if (umengEventLabels.length >= 1)
                this.umengEventLabel = umengEventLabels[0];
    }

    public void setUmengStructure(UmengStructureUtils.StatStructure statStructure) {
        this.statStructure = statStructure;
    }

    /**
     * targetVendor is non-null here, because checkRomGuide only passes a value equal to a
     * non-empty ROM type. A string that matches no case does nothing.
     */
    private void checkVendorSecurity(String targetVendor) {
        int currSdk = Build.VERSION.SDK_INT;
        switch (targetVendor) {
            // On API above 17, this case reads the global app_check_risk setting and shows its
            // dialog when the value is positive. It then falls through into the next case, so that
            // case's check also runs. A missing setting returns at once and skips the
            // fall-through.
            case "huawei":
                //Android4.2以及一下版本不支持此功能
                if (currSdk > 17) {
                    int result = 0;
                    try {
                        result = Settings.Global.getInt(mContext.getContentResolver(), "app_check_risk");
                    } catch (Settings.SettingNotFoundException e) {
                        return;
                    }
                    if (result > 0) {
                        showHuaweiDialog();
                    }
                }
                // 继续执行oppo的安装检测
            case "oppo":
                showOppoInstallDialog();
                break;
            case "vivo":
                showVivoInstallDialog();
                break;
        }
    }

    /**
     * Emits the image only when the ROM install check returns true; otherwise nothing is emitted
     * and no dialog appears.
     */
    private void showOppoInstallDialog() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (RomUtils.isOppoInstallCheck()) {
                    subscriber.onNext(R.mipmap.m4399_png_app_download_oppo);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // mContext is checked again on the main thread before the dialog view is
                        // built.
                        if (mContext != null) {
                            ImageView imgView = new ImageView(mContext);
                            imgView.setImageResource(integer);
                            showSecureDialog(imgView, R.string.dialog_content_setting_secure_vivo, "oppo");
                        }
                    }
                });
    }

    /**
     * Works like the method above, but with its own ROM check, image and vendor tag.
     */
    private void showVivoInstallDialog() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                if (RomUtils.isVivoInstallCheck()) {
                    subscriber.onNext(R.mipmap.m4399_png_app_download_vivo);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (mContext != null) {
                            ImageView imgView = new ImageView(mContext);
                            imgView.setImageResource(integer);
                            showSecureDialog(imgView, R.string.dialog_content_setting_secure_vivo, "vivo");
                        }
                    }
                });
    }

    private void showHuaweiDialog() {
        if (mContext != null) {
            View view = View.inflate(mContext, R.layout.m4399_view_install_huawei, null);
            showSecureDialog(view, R.string.dialog_content_setting_secure_huawei, "huawei");
        }
    }

    /**
     * Shows a one-button dialog with the given view and message string. The vendor tag labels both
     * the popup event, logged after show, and the close event. It does not check mContext for null
     * itself; its callers do.
     */
    private void showSecureDialog(View view, @StringRes int id, final String vendor) {
        MessageDialog messageDialog = new MessageDialog(mContext);
        messageDialog.setDialogOneButtomTheme(ButtonStyle.Default);
        messageDialog.setDialogContent(view);
        messageDialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                UMengEventUtils.onEvent("huawei_phone_no_verify_plugin_close", vendor);
                return DialogResult.Cancel;
            }
        });
        messageDialog.show(mContext.getString(R.string.dialog_title_setting_secure),
                mContext.getString(id),
                mContext.getString(R.string.dialog_btn_confirm));
        UMengEventUtils.onEvent("huawei_phone_no_verify_plugin_popup", vendor);
    }

    /**
     * The download itself happens in the listener's onStartDownload. With the plugin
     * ContextWrapper, storage is checked directly and the download starts at once when a volume is
     * returned, and nothing happens when none is. Any other context goes through
     * DownloadHelper.prepareDownload.
     */
    private void downloadApp(final IAppDownloadModel downloadModel, final boolean checkInstallGuide) {
        DownloadPrepareListener listener = new DownloadPrepareListener(downloadModel) {

            @Override
            public void onStartDownload() {
                // The install guide runs only for downloads started by a click, when the
                // listener's mNoDialog is set and the context is not the plugin ContextWrapper.
                if (checkInstallGuide && mNoDialog) {
                    if (!(mContext instanceof ContextWrapper)) {
                        handleInstallGuide(downloadModel);
                    }
                }

                // A null model means nothing was started, so no extras or bus events follow.
                DownloadModel model = DownloadHelper.doDownload(mContext, this, anchorView, downloadBtnRect);
                if (model != null) {
                    // A failure while attaching extras is only logged; the bus events below are
                    // still posted.
                    try {
                        model.putExtra("extra.download.appid", downloadModel.getAppId(), false);
                        model.putExtra("extra.download.pace.trace", pageTrace, false);
                        if (TextUtils.isEmpty(taskFlag)) {
                            taskFlag = TaskManager.getInstallTaskFlag(mContext);
                        }
                        if (!TextUtils.isEmpty(taskFlag)) {
                            model.putExtra("extra.download.task.flag", taskFlag, false);
                        }
                        DownloadInfoHelper.updateInfo(model);
                        if (mContext != null) {
                            model.putExtra("extra.download.pace.context.name", mContext.getClass().getSimpleName(), false);
                        }
                    } catch (Exception e) {
                        Timber.d(e.getMessage());
                    }

                    RxBus.get().post("tag.user.dowload.click", model);

                    // A plugin context gets a second event that carries just the package name.
                    if (mContext != null && (mContext instanceof ContextWrapper)) {
                        RxBus.get().post("tag.user.dowload.click.plugin", model.getPackageName());
                    }
                }
            }

        };

        if (mContext instanceof ContextWrapper) {
            StorageVolume storageVolume = DownloadHelper.checkStorage(listener);
            if (storageVolume != null) {
                listener.setStorageType(storageVolume.getStorageType());
                listener.onStartDownload();
            }
        } else {
            DownloadHelper.prepareDownload(mContext, listener);
        }
    }
}
