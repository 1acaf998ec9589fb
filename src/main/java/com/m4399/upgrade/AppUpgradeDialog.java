/*
 * Drives an upgrade dialog through pre-download, downloading, install and plugin-reboot states,
 * leaving each screen to subclasses through empty bind hooks. bindView stores the upgrade model
 * and view status, picks a hook and may call doDownload, which looks up an existing download
 * record by package name and then reuses it, resumes it or cancels it. The dialog listens to
 * download changes, and onDownloadChanged moves each event onto the main thread. A finished
 * download goes to doDownloadSuccess, which either installs the APK or installs the plugin and
 * binds the reboot view.
 */
package com.m4399.upgrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.test.suitebuilder.annotation.Suppress;
import android.widget.Toast;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.dialog.Priority2;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.OnPrepareListener;
import com.m4399.download.install.ApkInstaller;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.utils.AppUtils;
import com.m4399.upgrade.models.IUpgradeModel;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * APP升级对话框的业务
 */

public abstract class AppUpgradeDialog extends CommonBaseDialog implements DownloadChangedListener {

    protected ViewStatus mViewStatus;
    /**
     * Set only in bindView, yet dismiss, doDownload and every other download method read it, so
     * bindView must run before any of them.
     */
    protected IUpgradeModel mUpradeViewModel;

    public AppUpgradeDialog(Context context) {
        super(context);
        // A subclass override of initView runs here, before that subclass's own field initializers
        // have run.
        initView();
        // The back key cannot close this dialog.
        setCancelable(false);
    }

    @Override
    public Priority2 getPriority() {
        return Priority2.High;
    }

    /**
     * 初始化界面
     */
    protected void initView() {
    }

    /**
     * 标题栏背景
     */
    protected void bindTitleBackground(Bitmap bitmap) {
    }

    /**
     * 预下载界面
     */
    protected void bindProDownloadView() {

    }

    /**
     * 下载错误界面
     */
    protected void bindDownloadErrorView() {

    }

    /**
     * 显示安装界面
     */
    protected void bindInstallView() {

    }

    /**
     * 显示通知升级界面
     */
    protected void bindInformView() {
    }

    /**
     * 显示插件安装完，需要重启界面
     */
    @Suppress
    protected void bindShowRebootView(DownloadModel model) {

    }

    /**
     * 显示下载中界面
     */
    protected void bindDownloadingView(DownloadModel model) {

    }

    @Suppress
    public void bindView(final IUpgradeModel mIngoreValue, ViewStatus mViewStatus) {
        // A null model leaves both fields and the view unchanged.
        if (mIngoreValue != null) {
            this.mViewStatus = mViewStatus;
            this.mUpradeViewModel = mIngoreValue;
            switch (mViewStatus) {
                // Both pre-download statuses bind the pre-download view and then call doDownload.
                // doDownload starts a new download only for DownloadingView, so for these statuses
                // it only reuses, resumes or cancels an existing record.
                case PreDownloadView:
                case NoRemindPreDownloadView:
                    bindProDownloadView();
                    doDownload();
                    break;
                case DownloadingView:
                    doDownload();
                    break;
                case ShowInstallView:
                    bindInstallView();
                    break;
                case ShowInformView:
                    bindInformView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Finds the record by the model's package name so this dialog can stop listening to it.
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(mUpradeViewModel.getPackageName());
        if (downloadInfo != null) {
            downloadInfo.removeDownloadChangedListener(this);
        }
    }


    /**
     * 处理下载逻辑
     */
    protected void doDownload() {
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(mUpradeViewModel.getPackageName());
        if (downloadInfo != null) {
            // A record is reused only when its URL matches the model's and its file is on disk. If
            // the URL changed or the file is gone, the record is cancelled, and a fresh download
            // follows only under DownloadingView.
            boolean theSameUrl = downloadInfo.getDownloadUrl().equals(mUpradeViewModel.getDownloadUrl());
            boolean existFile = new File(downloadInfo.getFileName()).exists();
            if (theSameUrl && existFile) {
                // A finished download goes straight to the reboot view for a plugin or to the
                // install view otherwise, with no new download.
                if (downloadInfo.getStatus() == DownloadStatus.Success) {
                    //如果是插件安装
                    if (mUpradeViewModel.isPlugin()) {
                        bindShowRebootView(downloadInfo);

                    } else {
                        bindInstallView();
                    }
                    return;
                } else {
                    bindDownloadingView(downloadInfo);
                    // Hands this dialog to rmAddDownloadChangedListener and resumes the download.
                    // It then calls onDownloadChanged with Status at once, so the view reflects
                    // the current status without waiting for an event.
                    downloadInfo.rmAddDownloadChangedListener(this);
                    DownloadManager.getInstance().resumeDownload(downloadInfo);
                    onDownloadChanged(DownloadChangedKind.Status, downloadInfo);
                    return;
                }
            } else {
                // The second flag is the negation of isPatch.
                DownloadManager.getInstance().cancelDownload(downloadInfo, !mUpradeViewModel.isPatch());
            }
        }
        if (mViewStatus == ViewStatus.DownloadingView) {
            OnPrepareListener onPrepareListener = new OnPrepareListener(mUpradeViewModel);
            onPrepareListener.setDownloadPriority(1);
            // A null volume means the toast below is shown and nothing is downloaded.
            StorageVolume storageVolume = DownloadHelper.checkStorage(onPrepareListener);
            if (storageVolume != null) {
                onPrepareListener.setStorageType(storageVolume.getStorageType());
                // The listener is attached only when a model comes back, but bindDownloadingView
                // receives the result either way.
                DownloadModel downloadModel = DownloadHelper.doDownload(null, onPrepareListener);
                if (downloadModel != null) {
                    downloadModel.rmAddDownloadChangedListener(this);
                }
                bindDownloadingView(downloadModel);
            } else {
                Toast.makeText(getContext(), "没有可用空间，请卸载不常用的应用后再下载安装.",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 下载成功后，如果是插件不往下，如果不是插件弹出安装界面
     */
    protected void doDownloadSuccess(final DownloadModel downloadModel) {
        // Plugin installs run asynchronously, and the result arrives in onCompleted.
        if (mUpradeViewModel.isPlugin()) {
            AppUpgradeManager.asyncPluginInstall(mUpradeViewModel, downloadModel, new OnPluginInstallListener() {
                @Override
                public void onCompleted(PluginStatus status) {
                    if (status != PluginStatus.Success) {
                        // A failed patch install cancels the patch on the model and runs
                        // doDownload again. A failed non-patch install leaves the view unchanged.
                        if (mUpradeViewModel.isPatch()) {
                            mUpradeViewModel.cancelPatch();
                            doDownload();
                        }

                    } else {
                        bindShowRebootView(downloadModel);
                    }

                }
            });
        } else {
            bindInstallView();
            showAppInstall();
        }
    }

    /**
     * 显示安装提示页面
     */
    protected void showAppInstall() {
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(mUpradeViewModel.getPackageName());
        if (downloadInfo != null) {
            ApkInstaller.installAllApk(downloadInfo.getFileName());
        }
        //非强制升级，关闭对话框
        if (!mUpradeViewModel.isForceUp()) {
            // Only a non-forced upgrade cancels the reminder and closes the dialog. A forced
            // upgrade keeps the dialog on screen after the installer is launched.
            AppUpgradeManager.canelRemindUpgrade(mUpradeViewModel, false);
            this.dismiss();
        }
    }

    /**
     * 插件安装完毕后，重启应用的处理
     */
    protected void doRebootApp(final Intent intent) {
        if (intent != null) {

            DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(mUpradeViewModel.getPackageName());
            if (downloadInfo != null) {
                // Sets the stored plugin extra to an empty string before the restart.
                downloadInfo.putExtra("pref.inform.plugin.model", "");
            }
            // The 300 ms sleep, the service start and the process kill run on a new thread, so the
            // sleep does not block the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //重启，先进行Kill
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BaseApplication.getApplication().startService(intent);
                    AppUtils.killCurrentProcess();
                }
            }).start();

        }

    }

    /**
     * 下载进度的刷新
     */
    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, final DownloadModel downloadModel) {
        int state = downloadModel.getStatus();
        // An event arriving off the main thread is re-posted through an Observable on the
        // main-thread scheduler and re-enters this method. Views are therefore only bound on the
        // main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (kind == DownloadChangedKind.Progess) {
                // Only progress events refresh the downloading view. Status events go on to the
                // checks below.
                bindDownloadingView(downloadModel);
            }
            // The raw status is compared with the numbers directly: 4 leads to doDownloadSuccess,
            // and 7 or 12 bind the error view.
            if (state == 4) {
                doDownloadSuccess(downloadModel);
            } else if (state == 7 || state == 12) {
                bindDownloadErrorView();
            }
        } else {
            Observable.just(downloadModel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadModel>() {
                @Override
                public void call(DownloadModel o) {
                    onDownloadChanged(kind, o);
                }
            });
        }
    }

}
