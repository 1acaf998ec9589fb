/*
 * Shows one download row: the game name, a progress bar, a status line, a size line, and an
 * optional recommended-games grid that is inflated on demand. bindView first draws progress and
 * status through onUpdateProgress, then calls super.bindView, then shows or hides the grid. Most
 * overridden download callbacks end in showStatusResId or showStatusText, which set the status
 * text, its color and the size text. Download-button clicks come back to onClick and go to
 * DownloadAppListener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.gamecenter.plugin.main.views.download.DownloadProgressBar;
import com.m4399.gamecenter.plugin.main.views.home.GameRecommendGridView;

public class DownloadProgressViewHolder extends AppDownloadViewHolder<DownloadModel> implements View.OnClickListener {

    private TextView gameNameView;
    private TextView statusView;
    private TextView sizeView;
    private DownloadProgressBar progressBar;
    /**
     * Null until setRecommendGameVisibility(true) first inflates the stub; after that the same
     * grid is reused on every bind.
     */
    private GameRecommendGridView recommendGridView;

    public DownloadProgressViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        statusView = (TextView) findViewById(R.id.tv_download_status);
        sizeView = (TextView) findViewById(R.id.tv_download_size);
        progressBar = (DownloadProgressBar) findViewById(R.id.downloadProgressBar);
    }

    /**
     * The listener goes on the R.id.click_layout_id child, not on the whole item view, so long
     * presses only register on that area.
     */
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        findViewById(R.id.click_layout_id).setOnLongClickListener(onLongClickListener);
    }

    /**
     * A null model changes nothing, so the row keeps whatever the previous bind drew. Progress and
     * status are drawn before super.bindView, and the recommend grid is toggled last.
     */
    public void bindView(DownloadModel downloadModel, boolean isShowRecommendGame) {
        if (downloadModel != null) {
            // onUpdateProgress calls methods on the model, so the null check above must stay in
            // front of it.
            onUpdateProgress(downloadModel);
            super.bindView(downloadModel);
            setText(gameNameView, downloadModel.getAppName());
            setRecommendGameVisibility(isShowRecommendGame);
        }
    }

    /**
     * Replaces the base binding with two steps: call bindDownloadListener, and send
     * download-button clicks to onClick in this class.
     */
    @Override
    protected void bindDownload(DownloadModel downloadModel) {
        bindDownloadListener();
        mDownloadBtn.setOnClickListener(this);
    }

    /**
     * Looks up the string resource and forwards it to showStatusText. statusResId must be a real
     * string id, or getString throws.
     */
    private void showStatusResId(DownloadModel downloadModel, int statusResId, int colorId) {
        showStatusText(downloadModel, getContext().getString(statusResId), colorId);
    }

    /**
     * The status view is made VISIBLE every time, which undoes the INVISIBLE set by
     * onFileMd5Error. Empty text keeps the previous status text, and a colorId of 0 keeps the
     * previous color. A null model skips the size line entirely.
     */
    private void showStatusText(DownloadModel downloadModel, String txt, int colorId) {
        statusView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(txt)) setText(statusView, txt);
        if (colorId > 0) setTextColor(statusView, getContext().getResources().getColor(colorId));
        if (downloadModel != null) {
            // The remaining-size string is always computed, but it is shown only when the status
            // is not one of the three unpack states.
            String size = DownloadInfoHelper.calculateRemainBytes(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
            // 解包或安装中显示进度，否则显示剩余大小
            String txtSize = downloadModel.getStatus() == DownloadStatus.UnpackPPKing
                    || downloadModel.getStatus() == DownloadStatus.UnpackPPKFail
                    || downloadModel.getStatus() == DownloadStatus.UnpackPPKReady ?
                    downloadModel.getProgress() : size;
            sizeView.setText(txtSize);
        }
    }

    /**
     * The bar receives getThousandProgressNumber unchanged. During unpacking or a failed unpack,
     * the status is fixed to the unpack string. Otherwise the speed string is shown with colorId
     * 0, so the color from the last status callback stays; for example, a Runing row keeps
     * lv_7fbf19. UnpackPPKReady is not in this check, so a ready model shows its speed here while
     * its size line shows getProgress.
     */
    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {
        // findViewById returns null when the layout has no R.id.downloadProgressBar, so every use
        // of the bar is guarded.
        if (progressBar != null) {
            progressBar.setProgress(downloadModel.getThousandProgressNumber());
        }
        if (downloadModel.getStatus() == DownloadStatus.UnpackPPKing
                || downloadModel.getStatus() == DownloadStatus.UnpackPPKFail) {
            showStatusResId(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
        } else {
            showStatusText(downloadModel, downloadModel.getDownloadSpeed(), 0);
        }
    }

    /**
     * The base handling runs first, then the status line is redrawn from the model's current
     * status.
     */
    @Override
    public void onRunning(DownloadModel downloadModel) {
        super.onRunning(downloadModel);
        updateRunningStatus(downloadModel);
    }

    /**
     * Handles Runing, Pending, Pausing/Paused, NetworkError and WaitNetwork; any other status
     * leaves the status and size lines as they were. Only Runing shows the live speed, in
     * lv_7fbf19. The others show a fixed string in hui_929497, and Pausing and Paused share the
     * paused text.
     */
    private void updateRunningStatus(DownloadModel downloadModel) {
        switch (downloadModel.getStatus()) {
            case DownloadStatus.Runing:
                showStatusText(downloadModel, downloadModel.getDownloadSpeed(), R.color.lv_7fbf19);
                break;
            case DownloadStatus.Pending:
                showStatusResId(downloadModel, R.string.game_download_status_waiting, R.color.hui_929497);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                showStatusResId(downloadModel, R.string.game_download_status_paused, R.color.hui_929497);
                break;
            case DownloadStatus.NetworkError:
                showStatusResId(downloadModel, R.string.game_download_status_retry, R.color.hui_929497);
                break;
            case DownloadStatus.WaitNetwork:
                showStatusResId(downloadModel, R.string.game_download_status_wait_net, R.color.hui_929497);
                break;
        }
    }

    /**
     * All three unpack callbacks show the same string. When the model's status is one of these
     * states, showStatusText puts getProgress in the size line instead of the remaining bytes.
     */
    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        super.onUnpackPPKReady(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        super.onUnpackPPKing(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        super.onUnpackPPKFail(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_unpackppk, R.color.hui_929497);
    }

    /**
     * onInstalled also comes here, so the installed and finished states look the same.
     */
    @Override
    public void onSuccess(DownloadModel downloadModel) {
        super.onSuccess(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_finish, R.color.hui_929497);
    }

    /**
     * This path skips showStatusText. The error string goes into the size view, the status view is
     * hidden but keeps its space, and the bar resets to 0. The next showStatusText call makes the
     * status visible again.
     */
    @Override
    public void onFileMd5Error(DownloadModel downloadModel) {
        super.onFileMd5Error(downloadModel);
        if (sizeView != null) sizeView.setText(R.string.game_download_status_md5_error);
        if (statusView != null) statusView.setVisibility(View.INVISIBLE);
        if (progressBar != null) progressBar.setProgress(0);
    }

    /**
     * The only status drawn in hong_ffff00.
     */
    @Override
    public void onSpaceError(DownloadModel downloadModel) {
        super.onSpaceError(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_sdcard_not_enough, R.color.hong_ffff00);
    }

    @Override
    public void onFailure(DownloadModel downloadModel) {
        super.onFailure(downloadModel);
        showStatusResId(downloadModel, R.string.game_download_status_error, R.color.hui_929497);
    }

    /**
     * Only R.id.downloadButton acts. Each click builds a new DownloadAppListener and passes it
     * mDownloadModel, the model held by the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadButton:
                new DownloadAppListener(getContext()).handleDownloadTask(getContext(), mDownloadModel);
                break;
        }
    }

    /**
     * A ViewStub can be inflated only once, so the grid is kept in recommendGridView after the
     * first inflate. The grid reloads only when its package is null or differs from mPackageName,
     * so rebinding the same game does not fetch again. Hiding before the first show does nothing,
     * because no grid exists yet.
     */
    public void setRecommendGameVisibility(boolean isShow) {
        if (isShow) {
            if (recommendGridView == null) {
                ViewStub viewStub = (ViewStub) findViewById(R.id.recommend_game_stub);
                recommendGridView = (GameRecommendGridView) viewStub.inflate();
            }

            if (recommendGridView.getPackageName() == null ||
                    !recommendGridView.getPackageName().equals(mPackageName)) {
                recommendGridView.setPackageName(mPackageName);
                recommendGridView.loadData();
            }

            recommendGridView.setPageFrom(2);
            recommendGridView.setVisibility(View.VISIBLE);
        } else {
            if (recommendGridView != null) {
                recommendGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Routed through onSuccess, so the base class receives super.onSuccess here rather than
     * super.onInstalled.
     */
    @Override
    public void onInstalled(DownloadModel downloadModel) {
        onSuccess(downloadModel);
    }

    /**
     * True only when the grid has been inflated and is VISIBLE; a grid that is GONE or never
     * inflated gives false.
     */
    public boolean isShowingRecommendGame() {
        return recommendGridView != null && recommendGridView.getVisibility() == View.VISIBLE;
    }

    /**
     * The running flag from the base class turns the bar's animation on or off.
     */
    @Override
    protected void onDownloadRunning(boolean running) {
        if (progressBar != null) {
            progressBar.setIsShowAnim(running);
        }
    }

    /**
     * The same flag is passed to the progress bar after the base handling.
     */
    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (progressBar != null) {
            progressBar.onUserVisible(isVisibleToUser);
        }
    }
}
