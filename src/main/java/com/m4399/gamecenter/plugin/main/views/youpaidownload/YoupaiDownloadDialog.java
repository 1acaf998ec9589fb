/*
 * Downloads the game APK for the model passed to bindView, shows its progress in thousandths with
 * remaining-bytes text, switches to a retry area on network errors, and installs the APK and
 * closes once the download succeeds. The dialog registers itself as listener on the task and
 * removes itself in dismiss. onDismiss posts a dismiss event on RxBus at most once, and not when
 * the close came from installing. Tapping the image opens the small assistant screen.
 */
package com.m4399.gamecenter.plugin.main.views.youpaidownload;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.OnPrepareListener;
import com.m4399.download.install.ApkInstaller;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.utils.ToastUtils;
import com.m4399.upgrade.ViewStatus;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class YoupaiDownloadDialog extends CommonBaseDialog implements DialogInterface.OnDismissListener, View.OnClickListener, DownloadChangedListener {

    private View closeButton;
    private ProgressBar progressBar;
    private View retryLayout;
    private ImageView retryImage;
    private Context context;
    private TextView downloadProgressText;
    /**
     * Set only to DownloadingView by bindView; startOrResumeDownload creates a new task only while
     * it has that value.
     */
    private ViewStatus status;
    private GameModel gameModel;
    /**
     * Set before the install's dismiss, so onDismiss knows to skip the bus event.
     */
    private boolean installing;
    /**
     * Cleared after the first post, so dismissing again does not post a second event.
     */
    private boolean shouldNotifyDismiss = true;

    public YoupaiDownloadDialog(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View contentView = View.inflate(context, R.layout.m4399_view_youpai_download, null);
        setContentView(contentView);
        closeButton = findViewById(R.id.tv_close);
        progressBar = ((ProgressBar) findViewById(R.id.pb_download));
        downloadProgressText = ((TextView) findViewById(R.id.tv_download_progress));
        retryLayout = findViewById(R.id.ll_retry);
        retryImage = ((ImageView) findViewById(R.id.iv_retry));
        retryLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.iv_img).setOnClickListener(this);

        setOnDismissListener(this);
    }

    public void bindView(GameModel model) {
        // gameModel is read without a null check by startOrResumeDownload, installAndDismiss and
        // dismiss, so bindView has to run before any of them.
        gameModel = model;
        status = ViewStatus.DownloadingView;
        startOrResumeDownload();
    }

    private void startOrResumeDownload() {
        // A task with the same URL and an existing file is resumed; otherwise, when no task exists
        // or the URL or file differs, a new download is prepared.
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(gameModel.getPackageName());
        if (downloadModel != null) {
            boolean downloadUrlEquals = downloadModel.getDownloadUrl().equals(gameModel.getDownloadUrl());
            boolean fileExists = new File(downloadModel.getFileName()).exists();
            //下载链接相等且文件存在，进行断点续传
            if (downloadUrlEquals && fileExists) {
                updateProgress(downloadModel);
                downloadModel.rmAddDownloadChangedListener(this);
                DownloadManager.getInstance().resumeDownload(downloadModel);
                // Replays the current status at once, so a task that has already failed or
                // succeeded is handled right away.
                onDownloadChanged(DownloadChangedKind.Status, downloadModel);
                return;
            }
        }
        if (status == ViewStatus.DownloadingView) {
            //启动下载前的检查，如：检查sdcard是否存在，是否可以使用内置sdcard等
            OnPrepareListener onPrepare = new OnPrepareListener<>(gameModel);
            onPrepare.setDownloadPriority(1);
            StorageVolume checkVolume = DownloadHelper.checkStorage(onPrepare);
            // A null volume means there is no usable storage, so the user only sees a toast and no
            // task starts.
            if (checkVolume != null) {
                onPrepare.setStorageType(checkVolume.getStorageType());
                downloadModel = DownloadHelper.doDownload(null, onPrepare);
                if (downloadModel != null) {
                    downloadModel.rmAddDownloadChangedListener(this);
                    updateProgress(downloadModel);
                }
            } else {
                //存储空间不足，提示用户
                ToastUtils.showToast(context, R.string.download_hint_sdcard_not_enough_1);
            }
        }
    }

    private void updateProgress(DownloadModel downloadModel) {
        downloadProgressText.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        int progress = downloadModel.getThousandProgressNumber();
        progressBar.setProgress(progress);
        // The text is built from the current and total bytes of the task itself.
        String progressString = DownloadInfoHelper.calculateRemainBytes(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
        downloadProgressText.setText(progressString);
    }

    private void showRetry() {
        downloadProgressText.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    private void installAndDismiss() {
        // Set before dismiss, because dismiss triggers onDismiss, which reads this flag.
        installing = true;
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(gameModel.getPackageName());
        if (downloadModel != null) {
            ApkInstaller.installAllApk(downloadModel.getFileName());
        }
        dismiss();
    }

    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, final DownloadModel downloadModel) {
        final int status = downloadModel.getStatus();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (kind == DownloadChangedKind.Progess) {
                updateProgress(downloadModel);
            }
            // The else-if means a successful download never shows the retry view.
            if (status == DownloadStatus.Success) {
                installAndDismiss();
            } else if (status == DownloadStatus.NetworkError || status == DownloadStatus.WaitNetwork) {
                showRetry();
            }
        } else {
            Observable.just(downloadModel).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DownloadModel>() {
                @Override
                public void call(DownloadModel downloadModel) {
                    onDownloadChanged(kind, downloadModel);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(gameModel.getPackageName());
        if (downloadModel != null) {
            downloadModel.removeDownloadChangedListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_close: {
                dismiss();
            }
            break;
            case R.id.ll_retry: {
                //重试的时候先检查网络
                if (NetworkStatusManager.checkIsAvalible()) {
                    startOrResumeDownload();
                } else {
                    // Each turn takes 200 ms and the repeat count of 2 adds two more turns, so the
                    // icon turns three times over about 600 ms.
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(retryImage, "rotation", 0.0f, 360.0f).setDuration(200);
                    rotateAnimator.setRepeatCount(2);
                    rotateAnimator.start();
                    ToastUtils.showToast(getContext(), R.string.app_beta_activity_dialog_btn_retry_hint);
                }
            }
            break;
            case R.id.iv_img: {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "others");
                bundle.putString("intent.extra.small.assistants.position", "LivingGuide");
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Runs for every dismissal, including the close button; installing suppresses the event
        // and the flag limits it to one post.
        if (shouldNotifyDismiss && !installing) {
            RxBus.get().post("tag.download.youpai.dismiss", "");
            shouldNotifyDismiss = false;
        }
    }
}
