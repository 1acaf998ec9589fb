/*
 * Shows a promoted game card built on DownloadView. bindData fills in the icon, name, install
 * count and size, then hands the model to the inherited download binding. While a download runs,
 * the callbacks replace count and size with a progress bar, a progress line and a status line, and
 * restore them on success, install or cancel. While this card's own package is running or pending,
 * a recommended-games grid is inflated from a ViewStub on first use and reloaded. Close hides the
 * card, clears the show-popularize preference and calls the dismiss listener; any other tap opens
 * game detail and clears the same preference.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.views.DownloadView;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.support.utils.ImageUtils;

/**
 * 推广卡片
 *
 */
public class PopularizeCardView extends DownloadView implements View.OnClickListener {

    private GameIconView iconView;
    private TextView nameText;
    private TextView countText;
    private TextView sizeText;
    private TextView speedText;
    private TextView statusText;

    // data
    private GameDetailModel gameDetail;
    private GameRecommendGridView recommendGrid;
    private DismissListener dismissListener;

    public PopularizeCardView(Context context) {
        super(context);
        initView();
    }

    public PopularizeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * mDownloadBtn and mDownloadProgessBar are inherited fields, filled here from this card's
     * layout. The card itself is also a click target, so taps not taken by a child reach the
     * default branch of onClick.
     */
    @Override
    protected void initView() {
        super.initView();
        iconView = ((GameIconView) findViewById(R.id.iv_icon));
        nameText = ((TextView) findViewById(R.id.tv_name));
        countText = ((TextView) findViewById(R.id.tv_count));
        sizeText = ((TextView) findViewById(R.id.tv_size));
        mDownloadBtn = ((Button) findViewById(R.id.btn_download));
        mDownloadProgessBar = ((ProgressBar) findViewById(R.id.downloadProgressBar));
        speedText = ((TextView) findViewById(R.id.downloadSpeed));
        statusText = ((TextView) findViewById(R.id.downloadStatus));
        findViewById(R.id.ib_close).setOnClickListener(this);
        iconView.setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Needs bindData to have run first, since it compares against gameDetail's package name. The
     * stub is inflated only once, but every matching call loads the grid data again. When the
     * package does not match, the grid and spacer are hidden only if the grid was already
     * inflated.
     */
    private void setDownloadRecommendVisibility(String packageName) {
        if (packageName.equals(gameDetail.getPackageName())) {
            if (recommendGrid == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.recommend_game_stub);
                recommendGrid = (GameRecommendGridView) stub.inflate();
            }
            recommendGrid.setPageFrom(1);
            recommendGrid.setGameID(gameDetail.getAppId());
            recommendGrid.setPackageName(gameDetail.getPackageName());
            recommendGrid.loadData();
            recommendGrid.setVisibility(VISIBLE);
            findViewById(R.id.view_spacing).setVisibility(VISIBLE);
        } else {
            if (recommendGrid != null) {
                recommendGrid.setVisibility(GONE);
                findViewById(R.id.view_spacing).setVisibility(GONE);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_recommend_popularize;
    }

    /**
     * The fields must be filled before the download binding runs, because the download callbacks
     * and onClick read gameDetail.
     */
    public void bindData(GameDetailModel gameDetail) {
        this.gameDetail = gameDetail;
        ImageUtils.loadImage(getContext(), iconView, gameDetail.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        nameText.setText(gameDetail.getAppName());
        countText.setText(DownloadUtils.formatDownloadCount1(getContext(), gameDetail.getNumInstall()));
        sizeText.setText(NumberFormatUtils.formatFileSize(gameDetail.getGameSize()));
        bindView(gameDetail);
        // Tags the download listener's statistics event for downloads started from this card.
        getDownloadAppListener().setUmengEvent("sem_download");
    }

    private void setGameAttrVisible(boolean isShow) {
        countText.setVisibility(isShow ? VISIBLE : GONE);
        sizeText.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void setProgressVisible(boolean isShow) {
        mDownloadProgessBar.setVisibility(isShow ? VISIBLE : GONE);
        speedText.setVisibility(isShow ? VISIBLE : GONE);
        statusText.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        super.onRunning(downloadModel);
        setGameAttrVisible(false);
        setProgressVisible(true);
        String remainBytes = DownloadInfoHelper.calculateRemainBytes(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
        // While a package is unpacking, the line shows the model's progress string instead of the
        // remaining bytes.
        String speedText = downloadModel.getStatus() == DownloadStatus.UnpackPPKing ? downloadModel.getProgress() : remainBytes;
        this.speedText.setText(speedText);
        mDownloadProgessBar.setProgress(downloadModel.getThousandProgressNumber());
        setDownloadStatus(downloadModel);
        // The recommendation grid is refreshed only for running or pending downloads; other
        // statuses leave it as it was.
        if (downloadModel.getStatus() == DownloadStatus.Runing
                || downloadModel.getStatus() == DownloadStatus.Pending) {
            setDownloadRecommendVisibility(downloadModel.getPackageName());
        }
    }

    /**
     * Any status not listed keeps the previous status text.
     */
    private void setDownloadStatus(DownloadModel downloadModel) {
        switch (downloadModel.getStatus()) {
            case DownloadStatus.Runing:
                statusText.setText(downloadModel.getDownloadSpeed());
                break;
            case DownloadStatus.Pending:
                statusText.setText(R.string.game_download_status_waiting);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                statusText.setText(R.string.game_download_status_paused);
                break;
            case DownloadStatus.NetworkError:
                statusText.setText(R.string.game_download_status_retry);
                break;
            case DownloadStatus.WaitNetwork:
                statusText.setText(R.string.game_download_status_wait_net);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(DownloadModel downloadModel) {
        super.onSuccess(downloadModel);
        // The recommendation grid is left as it is here and in the install and cancel callbacks.
        setGameAttrVisible(true);
        setProgressVisible(false);
    }

    @Override
    public void onInstalled(DownloadModel downloadModel) {
        super.onInstalled(downloadModel);
        setGameAttrVisible(true);
        setProgressVisible(false);
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        super.onCancel(downloadModel);
        setGameAttrVisible(true);
        setProgressVisible(false);
    }

    /**
     * Unlike onRunning, this writes the download speed to the status line whatever the status, and
     * does not set the bar or the recommendation grid here.
     */
    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {
        super.onUpdateProgress(downloadModel);
        setGameAttrVisible(false);
        setProgressVisible(true);
        String remainBytes = DownloadInfoHelper.calculateRemainBytes(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
        String speedText = downloadModel.getStatus() == DownloadStatus.UnpackPPKing ? downloadModel.getProgress() : remainBytes;
        statusText.setText(downloadModel.getDownloadSpeed());
        this.speedText.setText(speedText);
    }

    @Override
    protected void showDownload() {
        showDownloadButton(R.string.popularize_download_now, R.drawable.m4399_xml_selector_download_btn_green);
    }

    @Override
    public void onClick(View v) {
        // The default branch covers the icon and the card body.
        switch (v.getId()) {
            case R.id.ib_close:
                showRetry();
                // 统计
                UMengEventUtils.onEvent("sem_colse");
                break;
            default:
                // 跳到游戏详情下载
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", gameDetail.getAppId());
                bundle.putString("intent.extra.game.name", gameDetail.getAppName());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                // The show-popularize flag is cleared on this path as well as on close.
                Config.setValue(PrefKey.IS_SHOW_POPULARIZE_VIEW, false);
                break;
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The dismiss listener must be set before close is tapped, because the call below has no null
     * check.
     */
    private void showRetry() {
        // 重置标志
        Config.setValue(PrefKey.IS_SHOW_POPULARIZE_VIEW, false);
        // 隐藏视图
        setVisibility(GONE);
        // 触发回调
        dismissListener.dismiss();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Override
    public void onDownloadChanged(NotifDownloadChangedInfo event) {
        super.onDownloadChanged(event);
    }

    public interface DismissListener {
        void dismiss();
    }
}
