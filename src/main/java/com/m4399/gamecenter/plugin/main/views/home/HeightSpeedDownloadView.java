/*
 * Shows one high-speed download game card with an icon, name, download count, size, type and a
 * download button. It switches between a compact info line and a progress area as the download
 * changes state. bindView shows a placeholder layout for an empty model. Otherwise it fills the
 * card and hands the model to DownloadView's binding, with a download listener that also logs a
 * statistics event. The download callbacks toggle the two areas through setViewStubVisible and
 * write the status and remaining-size text through showStatusText. The card receives
 * download-changed events from RxBus. removeDownloadListener only leaves RxBus, while
 * onDownViewDestroy also detaches from the download model.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedGameModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.DownloadView;
import com.m4399.support.utils.ImageProvide;

public class HeightSpeedDownloadView extends DownloadView implements View.OnClickListener {
    private TextView speedText, sizeView, nameView, statusText, downloadCountView, typeView;
    private ImageView iconView;
    /**
     * Set only when a non-empty model is bound; the show helpers and onClick read it.
     */
    private HeightSpeedGameModel gameModel;
    /**
     * emptyView and noEmptyView are shown one at a time, as are infoLayout and progressLayout.
     */
    private View infoLayout, progressLayout, emptyView, noEmptyView;

    public HeightSpeedDownloadView(Context context) {
        super(context);
    }

    public HeightSpeedDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_height_speed_download;
    }

    @Override
    protected void initView() {
        super.initView();
        // These are the parent's button and progress-bar fields; they are assigned after
        // super.initView so they point at this layout's widgets.
        mDownloadBtn = (Button) findViewById(R.id.downloadButton);
        mDownloadProgessBar = (ProgressBar) findViewById(R.id.downloadProgressBar);
        iconView = (ImageView) findViewById(R.id.appIconImageView);
        nameView = (TextView) findViewById(R.id.gameNameTextView);
        downloadCountView = (TextView) findViewById(R.id.gameDownloadCountTextView);
        sizeView = (TextView) findViewById(R.id.gameSizeTextView);
        statusText = (TextView) findViewById(R.id.downloadStatus);
        speedText = (TextView) findViewById(R.id.downloadSpeed);
        infoLayout = findViewById(R.id.ll_game_download_info);
        progressLayout = findViewById(R.id.rl_game_download_progress);
        typeView = (TextView) findViewById(R.id.tv_game_type);
        emptyView = findViewById(R.id.rl_empty);
        noEmptyView = findViewById(R.id.rl_noEmpty);
    }


    /**
     * Leaves the download model's changed-listener in place; onDownViewDestroy removes both.
     */
    @Override
    public void removeDownloadListener() {
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    public void onDownViewDestroy() {
        if (mDownloadModel != null) {
            mDownloadModel.removeDownloadChangedListener(this);
            // Clearing the field makes a second call skip the model step.
            mDownloadModel = null;
        }
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    public void bindView(HeightSpeedGameModel gameModel) {
        if (gameModel.isEmpty()) {
            emptyView.setVisibility(VISIBLE);
            noEmptyView.setVisibility(GONE);
            // Removing the listener means a tap on the placeholder does nothing instead of opening
            // details for a stale model.
            setOnClickListener(null);
        } else {
            setOnClickListener(this);
            noEmptyView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            this.gameModel = gameModel;
            // Replaces the parent's onClickListener field with one that does DownloadAppListener's
            // normal handling and then logs the download-button event.
            onClickListener = new DownloadAppListener(getContext(),this.gameModel) {
                @Override
                public void onClick(View v) {
                    super.onClick(v);
                    UMengEventUtils.onEvent("gaosu_home_statistics", "下载按钮");
                }
            };
            super.bindView(this.gameModel);
            // Despite their names, these fill the download count and name, the size, the icon and
            // the game type, in that order.
            showInstall();
            showPlay();
            showDownloadAgain();
            showRetry();
        }
    }

    private void showRetry() {
        // The type text gets its colour reset on every bind, as do the count and size texts.
        int color = ContextCompat.getColor(getContext(), R.color.hui_8a000000);
        typeView.setTextColor(color);
        typeView.setText(gameModel.getGameType());
        typeView.setVisibility(VISIBLE);
    }

    private void showDownloadAgain() {
        // Skips the image request when the icon's tag already holds this URL, so rebinding the
        // same game does not reload the icon.
        if (getContext() == null || iconView == null || gameModel.getIconUrl().equals(iconView.getTag(R.id.glide_tag))) {
            return;
        }
        ImageProvide.with(getContext())
                .load(gameModel.getIconUrl())
                .wifiLoad(true)
                .asBitmap()
                .placeholder(R.drawable.m4399_patch9_common_placeholder_gameicon_default)
                .into(iconView);
        // Records the URL that the check above compares against.
        iconView.setTag(R.id.glide_tag, gameModel.getIconUrl());
    }

    private void showInstall() {
        downloadCountView.setText(DownloadUtils.formatDownloadCount1(getContext(), gameModel.getDownloadNum()));
        int color = ContextCompat.getColor(getContext(), R.color.hui_89000000);
        downloadCountView.setTextColor(color);
        downloadCountView.setVisibility(VISIBLE);
        nameView.setText(gameModel.getAppName());
    }

    private void showPlay() {
        if (!gameModel.isEmpty()) {
            int color = ContextCompat.getColor(getContext(), R.color.hui_89000000);
            sizeView.setTextColor(color);
            sizeView.setVisibility(VISIBLE);
            sizeView.setText(NumberFormatUtils.formatFileSize(gameModel.getGameSize()));
        }
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        super.onRunning(downloadModel);
        // A running download swaps the info line for the progress area.
        setViewStubVisible(true);
        if (mDownloadProgessBar != null) {
            mDownloadProgessBar.setProgress(downloadModel.getThousandProgressNumber());
        }
        setRunningStatus(downloadModel);

    }


    @Override
    public void onSuccess(DownloadModel downloadModel) {
        super.onSuccess(downloadModel);
        setViewStubVisible(false);
        // Finished downloads return to the info line, and the remaining-size text is still
        // refreshed below.
        showStatusRes(downloadModel, R.string.game_download_status_finish, R.color.hui_929497);
    }

    private void showStatusRes(DownloadModel downloadModel, int statusRes, int colorRes) {
        showStatusText(downloadModel, getContext().getString(statusRes), colorRes);
    }

    /**
     * An empty status keeps the previous text, and a colorRes of 0 keeps the previous colour;
     * onUpdateProgress passes 0 so only the speed text changes.
     */
    private void showStatusText(DownloadModel downloadModel, String status, int colorRes) {
        if (statusText != null) {
            statusText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(status)) {
                statusText.setText(status);
            }
            if (colorRes > 0) {
                statusText.setTextColor(getContext().getResources().getColor(colorRes));
            }
        }
        if (downloadModel != null) {
            if (speedText != null) {
                // Built from the current and total byte counts.
                String showText = DownloadInfoHelper.calculateRemainBytes(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
                // status 15: the ppk is being unpacked, show its progress instead
                if (downloadModel.getStatus() == DownloadStatus.UnpackPPKing) {
                    showText = downloadModel.getProgress();
                }
                speedText.setText(showText);
            }
        }
    }

    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {
        if (mDownloadProgessBar != null) {
            mDownloadProgessBar.setProgress(downloadModel.getThousandProgressNumber());
        }
        // While a PPK is being unpacked, the speed is replaced by the unpacking label.
        if (downloadModel.getStatus() != DownloadStatus.UnpackPPKing) {
            showStatusText(downloadModel, downloadModel.getDownloadSpeed(), 0);
        } else {
            showStatusRes(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
        }
    }

    /**
     * Any status not listed here leaves the status line as it was.
     */
    private void setRunningStatus(DownloadModel downloadModel) {
        int status = downloadModel.getStatus();
        switch (status) {
            case DownloadStatus.Runing:
                showStatusText(downloadModel, downloadModel.getDownloadSpeed(), R.color.lv_54ba3d);
                break;
            case DownloadStatus.Pending:
                showStatusRes(downloadModel, R.string.game_download_status_waiting, R.color.hui_929497);
                break;
            case DownloadStatus.Pausing:
            // Both the pausing and paused states show the same paused label.
            case DownloadStatus.Paused:
                showStatusRes(downloadModel, R.string.game_download_status_paused, R.color.hui_929497);
                break;
            case DownloadStatus.NetworkError:
                showStatusRes(downloadModel, R.string.game_download_status_retry, R.color.hui_929497);
                break;
            case DownloadStatus.WaitNetwork:
                showStatusRes(downloadModel, R.string.game_download_status_wait_net, R.color.hui_929497);
                break;
        }
    }

    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        super.onUnpackPPKReady(downloadModel);
        showStatusRes(downloadModel, R.string.game_download_status_install, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        super.onUnpackPPKing(downloadModel);
        showStatusRes(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        super.onUnpackPPKFail(downloadModel);
        showStatusRes(downloadModel, R.string.game_download_status_retry, R.color.hui_929497);
    }

    @Override
    public void onFileMd5Error(DownloadModel downloadModel) {
        super.onFileMd5Error(downloadModel);
        // The progress area stays visible with the checksum error in the speed slot. The status
        // line is made invisible but keeps its space, and the bar restarts at 0.
        setViewStubVisible(true);
        if (speedText != null) {
            speedText.setText(R.string.game_download_status_md5_error);
        }
        if (statusText != null) {
            statusText.setVisibility(View.INVISIBLE);
        }
        if (mDownloadProgessBar != null) {
            mDownloadProgessBar.setProgress(0);
        }
    }

    @Override
    public void onInstalled(DownloadModel downloadModel) {
        super.onInstalled(downloadModel);
        setViewStubVisible(false);
        // The button text comes from AppKind for this game, shown on an orange background.
        showDownloadButton(AppKind.getBtnTextResId(gameModel), R.drawable.m4399_xml_selector_btn_orange);
    }

    @Override
    public void onSpaceError(DownloadModel downloadModel) {
        super.onSpaceError(downloadModel);
        // Lack of storage space is the only state shown in this red colour.
        showStatusRes(downloadModel, R.string.game_download_status_sdcard_not_enough, R.color.hong_ffff00);
    }

    @Override
    public void onFailure(DownloadModel downloadModel) {
        super.onFailure(downloadModel);
        showStatusRes(downloadModel, R.string.game_download_status_error, R.color.hui_929497);
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        super.onCancel(downloadModel);
        // Cancelling returns to the info line and clears the bar so a later download starts from
        // empty.
        setViewStubVisible(false);
        if (mDownloadProgessBar != null) {
            mDownloadProgessBar.setProgress(0);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Override
    public void onDownloadChanged(NotifDownloadChangedInfo netDownloadChangedInfo) {
        // The override only adds the subscription annotations; the handling stays in DownloadView.
        super.onDownloadChanged(netDownloadChangedInfo);
    }

    /**
     * true shows the progress area and hides the info line, and false does the reverse; missing
     * views are skipped.
     */
    private void setViewStubVisible(boolean mustStub) {
        if (mustStub) {
            if (infoLayout != null) {
                infoLayout.setVisibility(View.GONE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (infoLayout != null) {
                infoLayout.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the game detail page with only the ID and name; no stat flag is passed.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", gameModel.getAppId());
        bundle.putString("intent.extra.game.name", gameModel.getAppName());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
        UMengEventUtils.onEvent("gaosu_home_statistics", "游戏详情");
    }
}
