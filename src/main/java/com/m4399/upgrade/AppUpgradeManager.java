/*
 * Checks for app, plugin and patch upgrades, downloads them and installs or prompts through a
 * dialog that a subclass supplies. checkUpgrade configures the provider on an IO thread and starts
 * its load on the main thread. On success the model is stored in mUpgradeModel, a new-version
 * Bundle is posted on RxBus, and, if the server version is higher than the current one, either a
 * reminder dialog or a background download starts. When a download registered with this listener
 * reaches Success, onRemindInstallUpgrade installs a plugin asynchronously or shows an install
 * dialog for the app. A plugin install sets the static isAppExitToKillProcess flag, which
 * onAppBeforeExit later consumes.
 */
package com.m4399.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.OnPrepareListener;
import com.m4399.download.install.PatchInstaller;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.AppUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.SharedPreferencesUtils;
import com.m4399.upgrade.config.UpgradeConfigKey;
import com.m4399.upgrade.models.AppUpgradeModel;
import com.m4399.upgrade.models.IUpgradeModel;
import com.m4399.upgrade.models.PluginModel;
import com.m4399.upgrade.provider.AppUpgradeProvider;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用升级模块（插件、版本升级、Patch包更新）
 */
public abstract class AppUpgradeManager implements DownloadChangedListener {

    /**
     * Key under which a successful plugin install stores the plugin's JSON in the download's
     * extras; checkInform reads it and resets it to an empty string once the inform dialog is
     * shown.
     */
    public static final String INFORM_PLUGIN_MODEL = "pref.inform.plugin.model";

    /**
     * Static so that the static plugin-install path can set it; onPluginDownloaded sets it after a
     * plugin registers, and onAppBeforeExit resets it before killing the process.
     */
    protected static boolean isAppExitToKillProcess = false;// 是否需要结束当前app进程
    /**
     * Created lazily by getAppUpgradeProvider; setHasNewVersion and checkUpgradeCondition read
     * this field directly, so they need it created first.
     */
    protected AppUpgradeProvider mAppUpgradeProvider;
    /**
     * The model from the most recent successful load; onDownloadChanged passes this field, not the
     * download's own model, to the install reminder, so it reflects the latest load at completion
     * time.
     */
    protected AppUpgradeModel mUpgradeModel;
    private boolean isLoadingImage = false;

    private void setUpdateModel(AppUpgradeModel model) {
        mUpgradeModel = model;
    }

    /**
     * Builds the provider through the overridable factory on first use and returns the same
     * instance afterwards; checkUpgrade calls this from an IO thread.
     */
    protected final AppUpgradeProvider getAppUpgradeProvider() {
        if (mAppUpgradeProvider == null) {
            mAppUpgradeProvider = newAppUpgradeProvider();
        }
        return mAppUpgradeProvider;
    }

    /**
     * Subclasses override this to supply a customised provider.
     */
    protected AppUpgradeProvider newAppUpgradeProvider() {
        return new AppUpgradeProvider();
    }

    /**
     * Compares the provider's last version code with the plugin version for plugin models or the
     * host version otherwise, and posts the result on "aap.upgrade.new.version". For example, with
     * current 120 and last 121 the Bundle carries the version name, 121 and the model; with last
     * 120 it carries "" and 0. It needs mUpgradeModel to be non-null.
     */
    private void setHasNewVersion() {
        int curVersionCode;
        if (mUpgradeModel.isPlugin()) {
            curVersionCode = mAppUpgradeProvider.getPluginVersionCode();
        } else {
            curVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
        }

        Bundle bundle = new Bundle();
        if (mAppUpgradeProvider.getLastVersionCode() > curVersionCode) {
            bundle.putString("extra.app.last.version",
                    mAppUpgradeProvider.getLastVersion());
            bundle.putInt("extra.app.last.version.code",
                    mAppUpgradeProvider.getLastVersionCode());
            bundle.putParcelable("extra.upgrade.model", mUpgradeModel);
        } else {
            bundle.putString("extra.app.last.version", "");
            bundle.putInt("extra.app.last.version.code", 0);
        }
        RxBus.get().post("aap.upgrade.new.version", bundle);
    }

    /**
     * Matches the version code that canelRemindUpgrade stored when the user chose to ignore a
     * version.
     */
    private static boolean isVersionNoRemind(int versionCode) {
        return versionCode == (Integer) Config.getValue(UpgradeConfigKey.NO_REMIND_UPGRADE_VERSION);
    }

    /**
     * True when the dismissal time that canelRemindUpgrade stored falls within the current day,
     * according to DateUtils.
     */
    private static boolean isTodayNoRemind() {
        Long lastTime = (Long) Config.getValue(UpgradeConfigKey.NO_REMIND_TODAY_UPGRADE);
        return DateUtils.isWithinToday(lastTime);
    }

    /**
     * Sets the upgrade kind on the provider on an IO thread, then calls loadData from the main
     * thread; an error in this chain reaches only the empty onError, so nothing further happens.
     */
    public final void checkUpgrade(final String upgradeKind) {
        Observable.create(new Observable.OnSubscribe<AppUpgradeProvider>() {
            @Override public void call(Subscriber<? super AppUpgradeProvider> subscriber) {
                AppUpgradeProvider provider = getAppUpgradeProvider();
                provider.setCheckAppUpgradeKind(upgradeKind);
                subscriber.onNext(provider);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUpgradeProvider>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(AppUpgradeProvider provider) {
                        upgradeLoadData(provider);
                    }
                });
    }

    /**
     * Routes the provider's load callbacks to the overridable onUpgradeLoadSuccess and
     * onUpgradeLoadFailure hooks; onBefore does nothing.
     */
    private void upgradeLoadData(AppUpgradeProvider provider) {
        if (null != provider) {
            provider.loadData(new ILoadPageEventListener() {

                @Override public void onBefore() {
                }

                @Override public void onSuccess() {
                    onUpgradeLoadSuccess();
                }

                @Override public void onFailure(Throwable error, int statusCode, String content,
                        int errorCode, JSONObject message) {
                    onUpgradeLoadFailure(error, statusCode, content, errorCode, message);
                }
            });
        }
    }

    /**
     * The model is stored before setHasNewVersion runs, because that method reads mUpgradeModel;
     * the download or remind flow runs only when checkUpgradeCondition approves.
     */
    protected void onUpgradeLoadSuccess() {
        AppUpgradeModel model = getAppUpgradeProvider().getUpgradeModel();
        setUpdateModel(model);
        setHasNewVersion();

        if (checkUpgradeCondition()) {
            checkUpgradeDownload(model);
        }
    }

    /**
     * 检查是否具备升级条件；子类可重写实现定制升级需求
     *
     * @return 是否满足升级条件
     */
    protected boolean checkUpgradeCondition() {
        // Reads the model again from the provider; a null model yields false. For example, model
        // 121 against current 120 gives true, and equal codes give false.
        AppUpgradeModel model = mAppUpgradeProvider.getUpgradeModel();
        boolean isHasNewVersion = false;
        if (model != null) {
            int curVersionCode;
            if (model.isPlugin()) {
                curVersionCode = mAppUpgradeProvider.getPluginVersionCode();
            } else {
                curVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
            }
            isHasNewVersion = model.getVersionCode() > curVersionCode;
        }
        return isHasNewVersion;
    }

    /**
     * 判断是否满足提醒条件
     */
    private boolean checkRemindUpgradeCondition(AppUpgradeModel model) {
        // The "latest" kind always reminds, skipping both the ignored-version check and the
        // dismissed-today check.
        if ("latest".equals(model.getUpgradeKind())) {
            return true;
        }

        boolean isVersionNoRemind;
        isVersionNoRemind = isVersionNoRemind(model.getVersionCode());

        boolean isTodayNoRemind;
        isTodayNoRemind = isTodayNoRemind();

        // Any other kind reminds only when this version was not ignored and the user has not
        // dismissed the reminder today.
        return !isVersionNoRemind && !isTodayNoRemind;
    }

    private void checkUpgradeDownload(AppUpgradeModel model) {
        if (model == null) {
            return;
        }

        boolean isWifi = NetworkStatusManager.checkIsWifi();
        boolean isLatestVersion = "latest".equals(model.getUpgradeKind());
        boolean isPluginForceUp = model.isPlugin() && model.isForceUp();
        // Takes the prompt path when the kind is "latest", or when off Wi-Fi and the model is not
        // a forced plugin update; otherwise it downloads silently. For example, a non-forced app
        // upgrade on Wi-Fi downloads in the background, and the same upgrade off Wi-Fi shows a
        // reminder.
        if (isLatestVersion || (!isWifi && !isPluginForceUp)) {
            if (checkRemindUpgradeCondition(model)) {
                String packageName = model.getPackageName();
                DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
                // Detaching this listener from any existing download keeps its completion from
                // also raising an install reminder while the prompt is shown.
                if (downloadModel != null) {
                    downloadModel.removeDownloadChangedListener(this);
                }
                onRemindUpgrade(model);
            }
        } else {
            DownloadModel downloadModel = addUpgradeDownload(model);
            if (downloadModel != null) {
                // Registering here lets onDownloadChanged react when this download completes.
                downloadModel.addDownloadChangedListener(this);
            }
        }
    }

    /**
     * Reuses the package's existing download only when its URL matches and its file still exists;
     * otherwise it cancels that download, passing !model.isPatch() as cancelDownload's second
     * argument, and starts a new one. Returns null for a null model or when no storage volume is
     * available.
     */
    public DownloadModel addUpgradeDownload(AppUpgradeModel model) {
        if (model == null) {
            return null;
        }

        String packageName = model.getPackageName();
        String url = model.getDownloadUrl();
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        if (downloadModel != null) {
            boolean isSameUrl = url.equals(downloadModel.getDownloadUrl());
            boolean isFileExist = new File(downloadModel.getFileName()).exists();
            if (!isSameUrl || !isFileExist) {
                DownloadManager.getInstance().cancelDownload(downloadModel, !model.isPatch());
                downloadModel = null;
            } else {
                int status = downloadModel.getStatus();
                // Status 4 is replayed through onDownloadChanged, which acts only when the status
                // equals DownloadStatus.Success; any other non-zero status is resumed, and 0 is
                // left as is.
                if (status == 4) {
                    onDownloadChanged(DownloadChangedKind.Status, downloadModel);
                } else if (status != 0) {
                    DownloadManager.getInstance().resumeDownload(downloadModel);
                }
            }
        }

        if (downloadModel == null) {
            // A new download gets priority 1 and starts only if DownloadHelper.checkStorage
            // returns a volume, whose storage type it then uses.
            OnPrepareListener listener = new OnPrepareListener<>(model);
            listener.setDownloadPriority(1);
            StorageVolume volume = DownloadHelper.checkStorage(listener);
            if (volume != null) {
                listener.setStorageType(volume.getStorageType());
                downloadModel = DownloadHelper.doDownload(null, listener);
            }
        }

        return downloadModel;
    }

    /**
     * Hook for subclasses; the default ignores load failures.
     */
    protected void onUpgradeLoadFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject message) {

    }

    public final void onRemindUpgrade(AppUpgradeModel model) {
        boolean isLatestVersion = "latest".equals(model.getUpgradeKind());
        // Forced or "latest" upgrades get PreDownloadView; all others get NoRemindPreDownloadView.
        ViewStatus status = model.isForceUp() || isLatestVersion ? ViewStatus.PreDownloadView : ViewStatus.NoRemindPreDownloadView;
        showAppUpgradeDialog(model, status);
    }

    public final void onRemindInstallUpgrade(final DownloadModel downloadModel, final AppUpgradeModel upgradeModel) {
        // Does nothing unless both the download and the upgrade model are present.
        if (downloadModel == null || upgradeModel == null) {
            return;
        }

        if (upgradeModel.isPlugin()) {
            asyncPluginInstall(upgradeModel, downloadModel, new OnPluginInstallListener() {
                @Override public void onCompleted(PluginStatus status) {
                    // On success, a plugin with the inform flag has its JSON saved for
                    // checkInform. On failure of a patch model, cancelPatch is called and the
                    // success flow runs again, so the model is evaluated afresh; a failed
                    // non-patch plugin gets no further action.
                    if (status == PluginStatus.Success) {
                        PluginModel pluginModel = upgradeModel.getPluginModel();
                        if (pluginModel != null && pluginModel.isInform()) {
                            downloadModel.putExtra(INFORM_PLUGIN_MODEL, pluginModel.getJson().toString());
                        }
                    } else if (upgradeModel.isPatch()) {
                        upgradeModel.cancelPatch();
                        onUpgradeLoadSuccess();
                    }
                }
            });
        } else {
            // App (non-plugin) upgrades show the install panel instead of installing directly.
            showAppUpgradeDialog(upgradeModel, ViewStatus.ShowInstallView);
        }
    }

    /**
     * 取消升级操作
     *
     * @param model 当前取消升级的升级对象
     */
    public static void canelRemindUpgrade(IUpgradeModel model, boolean addRemind2Ignore) {
        // Posts a cancel event for any AppUpgradeModel. A forced non-plugin upgrade kills the
        // process. Otherwise it records the current time, and optionally the version to ignore,
        // which isTodayNoRemind and isVersionNoRemind read on later checks.
        if (model instanceof AppUpgradeModel) {
            AppUpgradeModel upgradeModel = (AppUpgradeModel) model;
            RxBus.get().post("app.upgrade.dialog.cancel", upgradeModel);
            if (!upgradeModel.isPlugin() && upgradeModel.isForceUp()) {
                AppUtils.killCurrentProcess();
            } else {
                if (addRemind2Ignore) {
                    Config.setValue(UpgradeConfigKey.NO_REMIND_UPGRADE_VERSION, model.getVersionCode());
                }

                Config.setValue(UpgradeConfigKey.NO_REMIND_TODAY_UPGRADE, System.currentTimeMillis());
            }
        }
    }

    @Override public void onDownloadChanged(DownloadChangedKind kind, final DownloadModel model) {
        // Only a Status change to Success matters. The listener is removed first, so a repeated
        // notification does not remind twice, and the reminder runs on the main thread because it
        // may show a dialog.
        if (kind == DownloadChangedKind.Status && model.getStatus() == DownloadStatus.Success) {
            model.removeDownloadChangedListener(this);
            Observable.just(model)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DownloadModel>() {
                        @Override public void call(DownloadModel model) {
                            onRemindInstallUpgrade(model, mUpgradeModel);
                        }
                    });
        }
    }

    public static void asyncPluginInstall(IUpgradeModel upgradeModel, DownloadModel downloadModel, OnPluginInstallListener listener) {
        // Does nothing if any argument is null; otherwise it moves the file and installs on an IO
        // thread and hands the status to the listener on the main thread, while an error reaches
        // only the empty onError.
        if (null == listener || downloadModel == null || upgradeModel == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<PluginStatus>() {
            @Override public void call(Subscriber<? super PluginStatus> subscriber) {
                //move into app space
                move2AppFile(downloadModel);

                PluginStatus status = onPluginDownloaded(upgradeModel, downloadModel);
                subscriber.onNext(status);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PluginStatus>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {

                    }

                    @Override public void onNext(PluginStatus status) {
                        listener.onCompleted(status);
                    }
                });
    }

    /**
     * Copies a download stored outside the app's files directory into it, deletes the original and
     * persists the new path. For example, a file in external storage named p.apk becomes
     * <filesDir>/p.apk. If the copy fails, both the file and the recorded path stay unchanged.
     */
    private static void move2AppFile(DownloadModel downloadModel) {
        File file = new File(downloadModel.getFileName());
        File path = BaseApplication.getApplication().getFilesDir();
        if (file.exists() && !file.getAbsolutePath().startsWith(path.getAbsolutePath())) {
            String newFilePath = path + File.separator + file.getName();
            if (FileUtils.copyFile(downloadModel.getFileName(), newFilePath)) {
                file.delete();
                downloadModel.setFileName(newFilePath);
                DownloadInfoHelper.updateInfo(downloadModel);
            }
        }
    }

    /**
     * Runs three steps in order: patch merge, optional host-patch extraction, then registration
     * through PluginModelManager.addNetPlugin by reflection. A failed merge yields PatchFailed, a
     * false registration yields InitFailed, and otherwise the result is Success.
     */
    private static PluginStatus onPluginDownloaded(IUpgradeModel upgradeModel, DownloadModel downloadModel) {
        PluginStatus status;
        if (!checkPluginPatch(downloadModel)) {
            status = PluginStatus.PatchFailed;
        } else {
            if (upgradeModel.hasHostPatch()) {
                buildAssetsHostPatch(downloadModel.getFileName());
            }
            boolean isSuccess = (Boolean) RefInvoker.invokeStaticMethod("com.m4399.plugin.PluginModelManager",
                    "addNetPlugin", new Class[]{String.class, Boolean.class},
                    new Object[]{downloadModel.getFileName(), true});
            if (!isSuccess) {
                status = PluginStatus.InitFailed;
            } else {
                // Marks the process to be killed on the next onAppBeforeExit.
                isAppExitToKillProcess = true;

                PackageInfo info = BaseApplication.getApplication().getPackageManager()
                        .getPackageArchiveInfo(downloadModel.getFileName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    // The new version code is recorded only when the package manager can parse the
                    // archive.
                    Config.setValue(UpgradeConfigKey.NEW_PLUGIN_VERSION_CODE, info.versionCode);
                }
                status = PluginStatus.Success;
            }
        }
        return status;
    }

    /**
     * 处理宿主补丁
     */
    private static void buildAssetsHostPatch(String patchFile) {
        // Extracts the single entry patch_<art|dalvik>_<versionCode>.jar from the patch file into
        // the files directory, then stores its path, or "" if it is absent, under
        // "app.host.patch.<versionCode>". For example, ART with version 120 gives
        // patch_art_120.jar under app.host.patch.120.
        if (TextUtils.isEmpty(patchFile) || !new File(patchFile).exists()) {
            return;
        }

        int versionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
        StringBuilder sb = new StringBuilder();
        sb.append("patch_");
        if (isArt()) {
            sb.append("art_");
        } else {
            sb.append("dalvik_");
        }
        sb.append(versionCode).append(".jar");

        String fileName = sb.toString();
        String targetPath = BaseApplication.getApplication().getFilesDir().getAbsolutePath();
        ZipHelper.unzipFile(patchFile, targetPath, fileName);
        File target = new File(targetPath, fileName);
        SharedPreferencesUtils.putString("app.host.patch." + versionCode, target.exists() ? target.getAbsolutePath() : "");
    }

    /**
     * 检查是否是art模式
     *
     * @return 是否art模式
     */
    private static boolean isArt() {
        boolean isart = false;
        StringBuilder valueStrBuilder = new StringBuilder();
        String vmVersion = System.getProperty("java.vm.version");
        valueStrBuilder.append("Current VM version:").append(vmVersion).append("\n");
        // Reads the major number before the first dot of java.vm.version: "2.1.0" gives 2, which
        // counts as ART, and "1.6.0" gives 1, which counts as Dalvik.
        int num = Integer.valueOf(vmVersion.substring(0, vmVersion.indexOf(".")));
        if (num >= 2) {
            valueStrBuilder.append("You are currently using ART!");
            isart = true;
        } else {
            valueStrBuilder.append("You are currently using Dalvik!");
        }
        return isart;
    }

    /**
     * Non-patch downloads pass. For a patch, it looks up the installed plugin by reflection, reads
     * its mFilePath, merges the patch onto that base file and persists the updated download info.
     * Only a failed merge returns false; a missing plugin or an empty path returns true.
     */
    private static boolean checkPluginPatch(DownloadModel downloadModel) {
        String packageName = downloadModel.getPackageName();
        if (downloadModel.isPatch()) {
            final Object model = RefInvoker.invokeStaticMethod("com.m4399.plugin.PluginModelManager",
                    "getPluginModel", new Class[]{String.class}, new Object[]{packageName});
            if (model != null) {
                String mFilePath = (String) RefInvoker.getField(model,
                        "com.m4399.plugin.models.BasePluginModel", "mFilePath");
                if (!TextUtils.isEmpty(mFilePath)) {
                    if (PatchInstaller.mergePatch(new File(mFilePath), downloadModel)) {
                        DownloadInfoHelper.updateInfo(downloadModel);
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void onAppBeforeExit(Activity activity, int appStatus) {
        // The flag is consumed once and reset before the kill; a null activity leaves it set for a
        // later call.
        if (activity != null && isAppExitToKillProcess) {
            isAppExitToKillProcess = false;
            AppUtils.killCurrentProcess();
        }
    }

    /**
     * Shows the inform dialog only when a current activity exists and the stored plugin JSON has
     * the inform flag and the given version code; clearing the extra afterwards keeps it from
     * showing again.
     */
    public void checkInform(String packageName, int versionCode) {
        Activity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
            if (downloadModel != null) {
                String jsonString = (String) downloadModel.getExtra(INFORM_PLUGIN_MODEL);
                if (!TextUtils.isEmpty(jsonString)) {
                    PluginModel model = new PluginModel();
                    model.parse(JSONUtils.parseJSONObjectFromString(jsonString));
                    if (model.isInform() && model.getVersionCode() == versionCode) {
                        showAppUpgradeDialog(model, ViewStatus.ShowInformView);
                        downloadModel.putExtra(INFORM_PLUGIN_MODEL, "");
                    }
                }
            }
        }
    }

    //===========================
    //=====升级界面
    //===========================

    /**
     * 弹出dialog提示用户进行升级操作
     */
    public final void showAppUpgradeDialog(final IUpgradeModel model, final ViewStatus status) {
        Activity activity = BaseApplication.getApplication().getCurrentActivity();
        // Nothing is shown without a current activity or when the subclass returns no dialog.
        if (activity == null) {
            return;
        }
        final AppUpgradeDialog dialog = newAppUpgradeDialog(activity);
        if (dialog == null) {
            return;
        }

        dialog.bindView(model, status);

        // With no title-background URL the dialog shows at once. Otherwise a background thread
        // fetches the image with 10-second connect and read timeouts and posts binding and showing
        // to the Handler. The Handler belongs to the calling thread's Looper, so the caller needs
        // one. On IOException the bitmap stays null and the dialog still shows.
        if (TextUtils.isEmpty(model.getTitleBackground())) {
            dialog.bindTitleBackground(null);
            dialog.show();
        } else {
            final Handler handler = new Handler();
            Thread thread = new Thread(new Runnable() {
                @Override public void run() {
                    Bitmap bitmap = null;
                    try {
                        URL url = new URL(model.getTitleBackground());
                        URLConnection con = url.openConnection();
                        con.setConnectTimeout(10 * 1000);
                        con.setReadTimeout(10 * 1000);
                        bitmap = BitmapFactory.decodeStream(con.getInputStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Bitmap bmp = bitmap;
                    handler.post(new Runnable() {
                        @Override public void run() {
                            dialog.bindTitleBackground(bmp);
                            dialog.show();
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Subclasses build the dialog for the given context; returning null suppresses the dialog.
     */
    protected abstract AppUpgradeDialog newAppUpgradeDialog(Context context);

}
