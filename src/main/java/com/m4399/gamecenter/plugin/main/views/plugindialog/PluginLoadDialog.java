/*
 * Asks the user to install or upgrade a plugin, downloads its package through DownloadManager
 * while showing progress, and on success registers the file with PluginModelManager. bindView must
 * run first: it stores the listener and the plugin model that the button handlers, startDownload
 * and onDownloadFinished read. Download events reach onDownloadChanged, which moves itself to the
 * main thread and switches the view between progress, retry and finished states. A finished
 * download either notifies the listener and dismisses, or, for an upgrade of a plugin that is
 * already cached, asks the user to restart the app. The cancel buttons pause a running task and
 * tell the listener.
 */
package com.m4399.gamecenter.plugin.main.views.plugindialog;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.Priority2;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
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
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.utils.AppUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginInstallListener;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.models.upgrade.PluginUpgradeModel;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginModelManager;
import com.m4399.plugin.PluginPackage;
import com.m4399.plugin.models.BasePluginModel;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 下载更新插件视图
 */
public class PluginLoadDialog extends MessageDialog implements MessageDialog.OneButtonClickListener,
        MessageDialog.TwoButtonClickListener ,DownloadChangedListener {

    /**
     * Set by bindView from the provider; the null checks in pauseDownload, onLeftBtnClick and
     * dismiss cover the time before that.
     */
    private PluginUpgradeModel pluginModel;
    /**
     * Chooses the right button text, the analytics event ids, whether bindView starts the download
     * by itself, and whether a finished download leads to the restart prompt.
     */
    private boolean upgrade;
    private PluginInstallListener loadListener;
    private TextView titleText;
    private ViewGroup downloadLayout;
    private ProgressBar progressBar;
    private TextView retryText;
    private TextView progressText;
    private TextView loadingTipText;
    /**
     * initViews runs here so the view fields already exist when bindView writes into them.
     */
    public PluginLoadDialog(Context context) {
        super(context);
        initViews();
    }

    @Override
    public Priority2 getPriority() {
        return Priority2.High;
    }

    private void initViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.m4399_view_dialog_plugin_load, null);
        setContentWithoutTitle(dialogView);
        // The dialog starts in the two-button layout; only updateProgress and showRebootPrompt
        // switch it to the single-button layout.
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        titleText = ((TextView)dialogView.findViewById(R.id.tv_title));
        downloadLayout = (ViewGroup) dialogView.findViewById(R.id.rl_update_download);
        progressBar = ((ProgressBar)dialogView.findViewById(R.id.pb_update_download));
        retryText = (TextView) dialogView.findViewById(R.id.tv_retry);
        progressText = (TextView) dialogView.findViewById(R.id.tv_download_progress);
        loadingTipText = (TextView) dialogView.findViewById(R.id.tv_plugin_loading_tip);

        // Both cancel buttons get the same text so the label stays the same whichever layout is
        // active; bindView may replace both with its btnTxt argument.
        mBtnOne.setText(R.string.cancel);
        mLeftButton.setText(R.string.cancel);
        setOnDialogTwoHorizontalBtnsClickListener(this);
    }

    @Override
    public DialogResult onButtonClick() {
        pauseDownload();
        if (loadListener != null) {
            loadListener.onCancel();
        }
        return DialogResult.Cancel;

    }

    @Override
    public DialogResult onLeftBtnClick() {
        // Pausing and notifying happen before the null check below, so they run even when no model
        // was bound; pauseDownload checks for null itself.
        pauseDownload();
        String id = "plugin_install_cancel";
        if (upgrade) {
            id = "plugin_upgrade_cancel";
        }
        if (loadListener != null) {
            loadListener.onCancel();
        }

        if (pluginModel == null) {
            return DialogResult.Cancel;
        }
        StringBuilder pluginCancelLabel = new StringBuilder();
        pluginCancelLabel.append("插件包名：");
        pluginCancelLabel.append(pluginModel.getPackageName());
        pluginCancelLabel.append("，版本号：");
        // The version is written as name, dot, code; for example version name 1.2 with code 5
        // gives 1.2.5.
        pluginCancelLabel.append(pluginModel.getVersionName() + "." + pluginModel.getVersionCode());
        UMengEventUtils.onEvent(id, pluginCancelLabel.toString());

        return DialogResult.Cancel;

    }

    private void pauseDownload() {
        if (pluginModel == null) {
            return;
        }
        String packageName = pluginModel.getPackageName();
        //判断是否已经在下载，如果正在下载则暂停下载
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        // Only a running task is paused, so the stop toast appears only when there was something
        // to stop.
        if (downloadModel != null && downloadModel.isRuningTask()) {
            DownloadManager.getInstance().pauseDownload(downloadModel);
            ToastUtils.showToast(getContext(), R.string.download_stop);
        }
    }

    @Override
    public DialogResult onRightBtnClick() {
        // The download is started before the network check, so the toasts below are only hints and
        // never block it: no network gives an error toast, mobile data gives a data-usage
        // reminder.
        startDownload();
        //判断是否已有网络
        if (NetworkStatusManager.checkIsAvalible()) {
            if (!NetworkStatusManager.checkIsWifi()) {
                ToastUtils.showToast(getContext(), R.string.download_hint_3g_remind_1);
            }
        } else {
            ToastUtils.showToast(getContext(), R.string.network_error);
        }

        String id = "plugin_install_now";
        if (upgrade) {
            id = "plugin_upgrade_now";
        }

        StringBuilder pluginUpdate = new StringBuilder();
        pluginUpdate.append("插件包名：");
        pluginUpdate.append(pluginModel.getPackageName());
        pluginUpdate.append("，版本号：");
        pluginUpdate.append(pluginModel.getVersionName() + "." + pluginModel.getVersionCode());
        UMengEventUtils.onEvent(id, pluginUpdate.toString());
        return DialogResult.OK;
    }

    @Override
    protected boolean isCloseDialogWhenRightBtnClick() {
        return false;
    }

    public void bindView(final PluginInstallListener loadListener, final PluginUpgradeProvider provider, String btnTxt) {
        // An early return leaves the dialog with whatever fields were set so far; with a null
        // model the listener is stored but the texts stay at their defaults.
        if(loadListener == null || provider == null) {
            return;
        }
        this.loadListener = loadListener;
        pluginModel = provider.getPluginModel();
        if(pluginModel == null) {
            return;
        }
        upgrade = provider.isUpgrade();
        String title = loadListener.getPluginLoadTitle(provider);
        loadingTipText.setText(loadListener.getPluginLoadingTitle());
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        //插件更新提示
        if (!upgrade) {
            mRightButton.setText(R.string.dialog_install_plugin_title_download_install);
        } else {
            mRightButton.setText(R.string.dialog_install_plugin_title_download_update);
        }
        if (!TextUtils.isEmpty(btnTxt)) {
            mLeftButton.setText(btnTxt);
            mBtnOne.setText(btnTxt);
        }
        boolean isWifi = NetworkStatusManager.checkIsWifi();
        // Only a fresh install on Wi-Fi starts by itself; upgrades, and installs over mobile data,
        // wait for the right button.
        if (!upgrade && isWifi) {
            startDownload();
        }
    }

    private void updateProgress(DownloadModel download) {
        // Switches to the single-button layout with this dialog as listener, so the one visible
        // button becomes the cancel handled by onButtonClick.
        titleText.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        setDialogOneButtomTheme(ButtonStyle.Default);
        setOnDialogOneButtonClickListener(this);
        
        // The progress value is in thousandths and goes to the bar unchanged.
        int progress = download.getThousandProgressNumber();
        progressBar.setProgress(progress);
        String downloadProgress = NumberFormatUtils.formatFileSizeTwoScale(download.getCurrentBytes());
        // The total comes from the plugin model's download size, not from the task; for example
        // 1.5 MB of a 3 MB plugin shows the two-decimal current size, a slash, then the total.
        String totalSize = NumberFormatUtils.formatFileSize(pluginModel.getDownloadSize());
        String progressString = downloadProgress +"/" + totalSize;
        progressText.setText(progressString);
    }

    private void showRetry() {
        // Returns to the two-button layout; the right button now says retry and leads through
        // onRightBtnClick back into startDownload.
        titleText.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        mRightButton.setText(R.string.dialog_install_plugin_title_download_btn_retry);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        setOnDialogTwoHorizontalBtnsClickListener(this);
    }

    private void finishInstall() {
        // dismiss also removes this dialog as download listener, so later events no longer reach
        // it.
        loadListener.onPluginInstalled();
        dismiss();
    } 

    private void showRebootPrompt() {
        titleText.setText(R.string.dialog_install_plugin_title_download_update_reboot);
        titleText.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        mBtnOne.setText(R.string.confirm);
        setDialogOneButtomTheme(ButtonStyle.Default);
        // This button replaces the cancel handler, so after this prompt the download cannot be
        // paused from the dialog.
        setOnDialogOneButtonClickListener(new OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                dismiss();
                revertAndRestart();
                return DialogResult.OK;
            }
        });
    }

    private void revertAndRestart() {
        // Clears the stored plugin-model extra on the task, reverts plugins, asks BootService to
        // run action 1 and then kills the current process.
        String packageName = pluginModel.getPackageName();
        DownloadModel downloadModel = DownloadManager
                .getInstance().getDownloadInfo(packageName);
        if (downloadModel != null) {
            downloadModel.putExtra(
                    "pref.inform.plugin.model", "");
        }
        // A failure to revert is printed and ignored so the restart still happens.
        try {
            PluginLauncher.revertPlugins();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.m4399.gamecenter.service.BootService");
        intent.putExtra("service_action_key", 1);
        BaseApplication.getApplication().startService(intent);
        AppUtils.killCurrentProcess();
    }

    private void startDownload() {    
        // An existing task is reused only when its URL equals the plugin's current URL and its
        // file is still on disk; otherwise it is cancelled and a fresh download is prepared.
        String packageName = pluginModel.getPackageName();
        DownloadModel downloadModel = DownloadManager
                .getInstance().getDownloadInfo(packageName);
        if(downloadModel != null) {
            // 判断下载链接是否改变，如改变则删除文件否则断点续传
            boolean downloadUrlEquals = downloadModel
                    .getDownloadUrl().equals(pluginModel.getDownloadUrl());
            // 判断文件是否存在，如不存在则重新下载
            boolean fileExists = new File(downloadModel.getFileName()).exists();
            if(downloadUrlEquals && fileExists) {
                // A task that already succeeded goes straight to onDownloadFinished without
                // downloading again.
                if(downloadModel.getStatus() == DownloadStatus.Success) {
                    onDownloadFinished(downloadModel);
                } else {
                    updateProgress(downloadModel);
                    //注册监听
                    downloadModel.rmAddDownloadChangedListener(this);
                    DownloadManager.getInstance().resumeDownload(downloadModel);
                    // Replays the current status at once, so a task that is already in a network
                    // error or waiting state shows the retry view without waiting for the next
                    // event.
                    onDownloadChanged(DownloadChangedKind.Status, downloadModel);
                }
                return;
            } else {
                //删除下载任务
                DownloadManager.getInstance().cancelDownload(
                        downloadModel,!pluginModel.isPatch());
            }
        }

        //检查sdcard是否存在，是否可以使用内置sd卡
        OnPrepareListener onPrepare = new OnPrepareListener<>(pluginModel);
        onPrepare.setDownloadPriority(1);
        // checkStorage picks the storage volume for the download from the prepared listener.
        StorageVolume checkVolume = DownloadHelper.checkStorage(
                onPrepare);

        // A null volume means no usable storage, so no task is created and the view stays as it
        // was.
        if (checkVolume == null) {
            //存储空间不足，提示用户
            ToastUtils.showToast(getContext(), R.string.download_hint_sdcard_not_enough_1);
            return;
        }

        onPrepare.setStorageType(checkVolume.getStorageType());
        downloadModel = DownloadHelper.doDownload(null, onPrepare);
        // If doDownload returns null, no listener is added and the progress view is not shown.
        if(downloadModel != null){
            //注册下载监听
            downloadModel.rmAddDownloadChangedListener(this);
            updateProgress(downloadModel);
        }
    }

    private void onDownloadFinished (DownloadModel downloadModel) {
        String packageName = downloadModel.getPackageName();
        // A patch is merged into the file of the installed plugin with the same package name; with
        // no installed plugin no merge is tried and the file is added as it is.
        if(downloadModel.isPatch()) {
            BasePluginModel oldPlugin = PluginModelManager.getPluginModel(packageName);
            if(oldPlugin != null) {
                String oldFileName = oldPlugin.getFilePath();
                // 如果合并更新失败，则重新下载
                boolean mergeSuccess = PatchInstaller.mergePatch(new File(oldFileName), downloadModel);
                if(!mergeSuccess) {
                    // After cancelPatch, startDownload runs again for a full download; the
                    // existing task is then cancelled or resumed by the URL and file checks there.
                    pluginModel.cancelPatch(); 
                    startDownload();
                    return;
                } else {
                    // On success the old plugin file is deleted and the task record is updated
                    // before the new file is added below.
                    FileUtils.deleteFile(oldFileName);
                    DownloadInfoHelper.updateInfo(downloadModel);
                }
            }
        }
        PluginModelManager.addNetPlugin(downloadModel.getFileName(), false);

        //插件已经加载，提示重启后生效
        PluginPackage existPlugin = PluginLauncher.getCachePluginPackage(pluginModel.getPackageName());
        // Only an upgrade of a package already in the launcher cache needs a restart; every other
        // case finishes at once.
        if (upgrade && existPlugin != null) {
            showRebootPrompt();
        } else {
            finishInstall();
        }
    }

    /**
     * 释放当前窗口
     */
    @Override
    public void dismiss() {
        // The listener is removed after the window closes, so download events that arrive later do
        // not touch the views of a dismissed dialog.
        super.dismiss();
        if (pluginModel == null) {
            return;
        }
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(
                pluginModel.getPackageName());
        if (downloadModel != null) {
            downloadModel.removeDownloadChangedListener(this);
        }
    }

    /**
     * 下载安装进度变更 
     * @param downloadModel 下载文件信息
     * @param kind 进度变更类型
     */
    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, final DownloadModel downloadModel) {
        // Calls from other threads are posted once to the main thread and handled there by calling
        // this method again. On the main thread the three checks are independent: a progress event
        // updates the bar, a Success status finishes, and a network error or network wait shows
        // retry, so one progress event with status Success both updates the bar and finishes.
        final int status = downloadModel.getStatus();
        if(Looper.myLooper() == Looper.getMainLooper()) {
            //界面变化
            if(kind == DownloadChangedKind.Progess) {
                updateProgress(downloadModel);
            }

            //下载完成
            if(status == DownloadStatus.Success){
                onDownloadFinished(downloadModel);
            }

            if(status == DownloadStatus.NetworkError
                    || status == DownloadStatus.WaitNetwork){
                showRetry();
            }
        } else {
            Observable.just(downloadModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DownloadModel>() {
                        @Override
                        public void call(DownloadModel downloadModel) {
                            onDownloadChanged(kind, downloadModel);
                        }
                    });
        }
    }

}
