/*
 * Base RecyclerView holder that keeps an app's icon and download button in step with the download
 * manager's record for that app's package. bindView stores the package name and loads the icon.
 * bindDownload then attaches a click listener and registers this holder on the DownloadModel that
 * the manager returns for that package. Change events arrive in onDownloadChanged and are posted
 * to the UI thread: progress goes to onUpdateProgress, and any other kind goes to changeCellStyle,
 * which hands the package name and this holder to DownloadHelper. Each status callback calls
 * commonUIUpdate and then sets the button text and background through showDownloadButton.
 * Registration follows visibility: the listener is re-added when the cell is shown and removed
 * when it is hidden or destroyed.
 */
package com.m4399.gamecenter.plugin.main.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.IDownloadModel;
import com.m4399.download.IDownloadUIChangedListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 应用下载信息 RecyclerView holder 基类
 *
 */
public abstract class AppDownloadViewHolder<T extends IDownloadModel> extends RecyclerQuickViewHolder implements DownloadChangedListener, IDownloadUIChangedListener {
    protected ImageView mAppIconView;
    protected Button mDownloadBtn;
    /**
     * Record this holder is registered on as a change listener, set only by bindDownloadListener;
     * removeDownloadListener unregisters but keeps the reference, and commonUIUpdate reads its
     * status.
     */
    protected DownloadModel mDownloadModel;
    /**
     * Set by bindView; while it is empty, bindDownloadListener and changeCellStyle do nothing.
     */
    protected String mPackageName;
    protected DownloadAppListener onClickListener;
    /**
     * When false, progress events are dropped in onDownloadChanged while status changes still
     * restyle the cell; starts true.
     */
    private boolean refreshable = true;

    public AppDownloadViewHolder(Context mContext, View itemView) {
        super(mContext, itemView);
    }

    @Override
    protected void initView() {
        mAppIconView = (ImageView) findViewById(R.id.appIconImageView);
        mDownloadBtn = (Button) findViewById(R.id.downloadButton);
    }

    /**
     * Hidden cells stop receiving download events, and becoming visible re-registers and restyles
     * the cell from the current record before the subclass hook runs.
     */
    @Override
    public void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (visible) {
            bindDownloadListener();
        } else {
            removeDownloadListener();
        }
        onUserVisibleStrict(visible);
    }

    /**
     * Unregisters so no further change events reach this holder through mDownloadModel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeDownloadListener();
    }

    public void removeDownloadListener() {
        if (mDownloadModel != null) {
            mDownloadModel.removeDownloadChangedListener(this);
        }
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public String getPackageName() {
        return mPackageName;
    }

    /**
     * Does nothing for a null model. The icon is reloaded only when its URL differs from the one
     * stored under glide_tag, so rebinding the same item keeps the current bitmap.
     */
    public void bindView(T downloadModel) {
        if (downloadModel != null) {
            mPackageName = downloadModel.getPackageName();

            if (getContext() != null && mAppIconView != null && downloadModel.getIconUrl() != null && !downloadModel.getIconUrl().equals(mAppIconView.getTag(R.id.glide_tag))) {
                ImageProvide.with(getContext())
                        .load(downloadModel.getIconUrl())
                        .wifiLoad(true)
                        .asBitmap()
                        .placeholder(R.drawable.m4399_patch9_common_placeholder_gameicon_default)
                        .into(mAppIconView);
                mAppIconView.setTag(R.id.glide_tag,downloadModel.getIconUrl());
            }
            bindDownload(downloadModel);
        }
    }

    /**
     * Lazily creates a listener with no model if none was bound yet; bindDownload replaces it with
     * one for the bound model.
     */
    public DownloadAppListener getDownloadAppListener(){
        if(onClickListener == null){
            onClickListener = new DownloadAppListener(getContext(), null);
        }
        return onClickListener;
    }

    /**
     * Only IAppDownloadModel instances, with a button present, get a click listener and
     * change-listener registration; a new DownloadAppListener is built on each bind so clicks act
     * on the latest model.
     */
    protected void bindDownload(T downloadModel) {
        if (downloadModel != null) {
            if (mDownloadBtn != null && downloadModel instanceof IAppDownloadModel) {
                onClickListener = new DownloadAppListener(getContext(), (IAppDownloadModel) downloadModel, mAppIconView);
                mDownloadBtn.setOnClickListener(onClickListener);
                bindDownloadListener();
            }
        }
    }

    /**
     * Fetches the manager's record for mPackageName. If it is a different object, or none is held,
     * the old record is unregistered and the new one is registered when non-null. If it is the
     * same object, the listener is added again, which covers the case where onUserVisible(false)
     * removed it. In both cases changeCellStyle then refreshes the button.
     */
    public void bindDownloadListener() {
        //add listener
        if (!TextUtils.isEmpty(mPackageName)) {
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(mPackageName);

            if (mDownloadModel == null || mDownloadModel != downloadModel) {
                if (mDownloadModel != null) {
                    mDownloadModel.removeDownloadChangedListener(this);
                }
                mDownloadModel = downloadModel;

                if (mDownloadModel != null) {
                    mDownloadModel.addDownloadChangedListener(this);
                }
            } else {
                if (mDownloadModel == downloadModel) {
                    mDownloadModel.addDownloadChangedListener(this);
                }
            }
            changeCellStyle(mDownloadModel);
        }
    }

    /**
     * Progress events are ignored while refreshable is false, and all other kinds pass. The work
     * is posted with runOnUiThread, so getContext() must be an Activity or the cast fails.
     */
    @Override
    public void onDownloadChanged(final DownloadChangedKind kind, final DownloadModel downloadModel) {
        if (kind != DownloadChangedKind.Progess || refreshable) {
            if (downloadModel != null && getContext() != null) {
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (kind == DownloadChangedKind.Progess) {
                            onUpdateProgress(downloadModel);
                        } else {
                            changeCellStyle(downloadModel);
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes the package name and this holder, which implements the status callbacks below, to
     * DownloadHelper; the argument itself is not read here.
     */
    protected void changeCellStyle(DownloadModel downloadModel) {
        if (!TextUtils.isEmpty(mPackageName)) {
            DownloadHelper.onDownloadStatusChanged(mPackageName, this);
        }
    }

    /**
     * Each status callback first calls commonUIUpdate for enabled state and text colour, then
     * picks the button text and background.
     */
    @Override
    public void onRunning(DownloadModel downloadModel) {
        commonUIUpdate();
        updateRunningStatus(downloadModel);
    }

    @Override
    public void onFailure(DownloadModel downloadModel) {
        commonUIUpdate();
        showRetryButton();
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        commonUIUpdate();
        showUnpackingButton();
    }

    @Override
    public void onInstalling(DownloadModel downloadModel) {
        commonUIUpdate();
        showInstallingButton();
    }

    @Override
    public void onInstalled(DownloadModel downloadModel) {
        commonUIUpdate();
        showPlayButton();
    }

    /**
     * An installed app with no file shows the same play button as onInstalled.
     */
    @Override
    public void onInstalledAndNoFile(DownloadModel downloadModel) {
        onInstalled(downloadModel);
    }

    @Override
    public void onSuccess(DownloadModel downloadModel) {
        commonUIUpdate();
        showManageButton();
    }

    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        commonUIUpdate();
        showUnpackingButton();
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        commonUIUpdate();
        showIdleDownloadButton();
    }

    @Override
    public void onFileMd5Error(DownloadModel downloadModel) {
        commonUIUpdate();
        showDownloadPrompt();
    }

    @Override
    public void onSpaceError(DownloadModel downloadModel) {
        commonUIUpdate();
        showRetryButton();
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        commonUIUpdate();
        showRetryButton();
    }

    @Override
    public void onPatching(DownloadModel downloadModel) {
        commonUIUpdate();
        showDownloadButton(R.string.game_download_status_patch, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onUnInstalled(DownloadModel downloadModel) {
        commonUIUpdate();
        showIdleDownloadButton();
    }

    /**
     * Empty hook for subclasses to show progress, which reaches it only while refreshable is true.
     */
    @Override
    public void onUpdateProgress(DownloadModel downloadModel) { }

    /**
     * Only the enabled state and text colour are updated; text and background stay as they were.
     */
    @Override
    public void onConfirmNetwork(DownloadModel downloadModel) {
        commonUIUpdate();
    }

    /**
     * Reads the held mDownloadModel, not any callback argument. Without a record the button is
     * white and enabled, and onDownloadRunning is not called. With a record, Pending and
     * WaitNetwork give text at alpha 127 (about half opacity) and a disabled button, while any
     * other status enables it. onDownloadRunning(true) is reported only for Runing or
     * UnpackPPKing.
     */
    protected void commonUIUpdate() {
        if (mDownloadBtn != null) {
            if (mDownloadModel == null) {
                mDownloadBtn.setTextColor(Color.WHITE);
                mDownloadBtn.setEnabled(true);
            } else {
                int status = mDownloadModel.getStatus();
                // 状态 1 和 12 时按钮不可点击
                switch (status) {
                    case DownloadStatus.Pending:
                    case DownloadStatus.WaitNetwork:
                        mDownloadBtn.setTextColor(Color.argb(127,255,255,255));
                        mDownloadBtn.setEnabled(false);
                        break;
                    default:
                        mDownloadBtn.setTextColor(Color.WHITE);
                        mDownloadBtn.setEnabled(true);
                }
                onDownloadRunning(status == DownloadStatus.Runing || status == DownloadStatus.UnpackPPKing);
            }
        }
    }

    /**
     * Attach and detach feed onUserVisibleStrict directly and leave listener registration alone;
     * only onUserVisible changes registration.
     */
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        onUserVisibleStrict(false);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        onUserVisibleStrict(true);
    }

    /**
     * Subclass hooks, empty by default.
     */
    protected void onDownloadRunning(boolean running) {}
    protected void onUserVisibleStrict(boolean visible) {}

    private void showInstallingButton() {
        showDownloadButton(R.string.game_download_status_installing, R.drawable.m4399_xml_selector_download_btn_gray);
    }

    private void showPlayButton() {
        showDownloadButton(R.string.game_download_status_play, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showManageButton() {
        showDownloadButton(R.string.manage_install, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showRetryButton() {
        showDownloadButton(R.string.game_download_status_retry, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showDownloadPrompt() {
        showDownloadButton(R.string.game_download_status_download, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    /**
     * Maps the raw status to a text and background by the resources named; any status not listed
     * leaves the button as it was.
     */
    private void updateRunningStatus(DownloadModel model) {
        int status = model.getStatus();
        switch (status) {
            case 0:
                showDownloadButton(R.string.game_download_status_pause, R.drawable.m4399_xml_selector_download_btn_green);
                break;

            case 1:
                showDownloadButton(R.string.game_download_status_waiting, R.drawable.m4399_xml_selector_download_btn_gray);
                break;

            case 2:
            case 3:
                showDownloadButton(R.string.game_download_status_continue, R.drawable.m4399_xml_selector_download_btn_orange);
                break;

            case 7:
                showRetryButton();
                break;

            case 12:
                showDownloadButton(R.string.game_download_status_wait_net, R.drawable.m4399_xml_selector_download_btn_gray);
                break;
        }
    }

    private void showIdleDownloadButton() {
        showDownloadButton(R.string.game_download_status_download, R.drawable.m4399_xml_selector_download_btn_green);
    }

    private void showUnpackingButton() {
        showDownloadButton(R.string.game_download_status_unpacking, R.drawable.m4399_xml_selector_download_btn_gray);
    }

    /**
     * A negative bgId keeps the current background and a txtId of zero or less keeps the current
     * text, so callers can change just one of them; nothing happens without a button.
     */
    protected void showDownloadButton(int txtId, int bgId) {
        if(mDownloadBtn != null) {
            if (bgId >= 0) {
                mDownloadBtn.setBackgroundResource(bgId);
            }
            if (txtId > 0) {
                mDownloadBtn.setText(txtId);
            }
        }
    }
}
