/*
 * Download button and progress bar for a gift's game, built on DownloadView, which binds the
 * download model and calls the status callbacks below. Each callback turns a download state into
 * button text, text color and background, mostly through setGameStatusStyle. The byte size cached
 * in bindView is reused for the "download" label after a cancel, an uninstall or a checksum error.
 * onUpdateProgress and the Running and Paused branches write progress percentages straight into
 * the button text.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ProgressBar;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.StringUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.DownloadView;

import java.util.Locale;

/**
 * 绑定礼包游戏的下载按钮
 */

public class GiftDetailDownloadView extends DownloadView {

    /**
     * Size taken from the last non-null bound model; showInstall and showDownloadAgain append it
     * to their label.
     */
    private long downloadSize;

    public GiftDetailDownloadView(Context context) {
        super(context);
    }

    public GiftDetailDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayout() {
        return R.layout.m4399_view_gift_detail_download_button_with_prgressbar;
    }

    @Override
    protected void initView() {
        super.initView();
        // These fields come from DownloadView and are pointed at this layout's button and bar; all
        // the callbacks here write to them.
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        mDownloadProgessBar = (ProgressBar) findViewById(R.id.pb_download);
    }

    @Override
    public void bindView(IAppDownloadModel model) {
        // A null model is ignored, so the previous binding and downloadSize stay as they were.
        if (model == null) {
            return;
        }

        downloadSize = model.getDownloadSize();
        super.bindView(model);
        // The analytics event is set on the base class's listener after the base bind.
        getDownloadAppListener().setUmengEvent("ad_gift_detials_download");
    }

    @Override
    public void onRunning(DownloadModel model) {
        // The bar gets the per-thousand progress value on every running callback, whatever the
        // status.
        mDownloadProgessBar.setProgress(model.getThousandProgressNumber());
        switch (model.getStatus()) {
            // While running, the button shows the formatted progress on a transparent background.
            case DownloadStatus.Runing:
                String pauseStr = String.format(Locale.CHINA, getContext().getString(R.string.pause_progress), model.getProgress());
                mDownloadBtn.setText(pauseStr);
                // Text 0 makes setGameStatusStyle keep the progress text set just above.
                setGameStatusStyle(0, R.color.transparent_alpha_de, R.drawable.transparent);
                break;
            case DownloadStatus.Pending:
                setGameStatusStyle(R.string.game_download_status_waiting, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray);
                break;
            case DownloadStatus.NetworkError:
                setGameStatusStyle(R.string.game_download_status_retry, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
                break;
            case DownloadStatus.Pausing:
            // Pausing and Paused share one branch, which shows a "continue" label with the current
            // progress.
            case DownloadStatus.Paused:
                String text = getContext().getString(R.string.continue_paused_progress, model.getProgress());
                mDownloadBtn.setText(text);
                setGameStatusStyle(0, R.color.transparent_alpha_de, R.drawable.transparent);
                break;
            case DownloadStatus.WaitNetwork:
                setGameStatusStyle(R.string.game_download_status_wait_net, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray);
                // Statuses not listed leave the button unchanged; only the progress bar moves.
                break;
        }
    }

    @Override
    public void onSuccess(DownloadModel model) {
        setGameStatusStyle(R.string.game_download_status_install, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onInstalled(DownloadModel model) {
        setGameStatusStyle(R.string.game_download_status_play, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onPatching(DownloadModel model) {
        setGameStatusStyle(R.string.game_download_status_patch, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    @Override
    public void onUnpackPPKReady(DownloadModel model) {
        // Both unpack states use the transparent style; only the ready state also sets its own
        // text.
        setGameStatusStyle(R.string.game_download_status_unpackppk, R.color.transparent_alpha_de, R.drawable.transparent);
    }

    @Override
    public void onUnpackPPKing(DownloadModel model) {
        setGameStatusStyle(0, R.color.transparent_alpha_de, R.drawable.transparent);
    }

    @Override
    public void onInstalling(DownloadModel model) {
        setGameStatusStyle(R.string.game_download_status_installing, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_gray);
    }

    @Override
    public void onUnInstalled(DownloadModel model) {
        // Uninstall and cancel both return to the green "download" label with the cached size.
        showInstall();
    }

    @Override
    public void onCancel(DownloadModel model) {
        showInstall();
    }

    @Override
    public void onUnpackPPKFail(DownloadModel model) {
        showRetry();
    }

    @Override
    public void onFailure(DownloadModel model) {
        showRetry();
    }

    @Override
    public void onFileMd5Error(DownloadModel model) {
        // A checksum failure shows the orange "download again" label and sets the bar back to
        // zero.
        showDownloadAgain();
        if(mDownloadProgessBar != null) {
            mDownloadProgessBar.setProgress(0);
        }
    }

    @Override
    public void onSpaceError(DownloadModel model) {
        showRetry();
    }

    @Override
    public void onUpdateProgress(DownloadModel model) {
        super.onUpdateProgress(model);
        String progresMsg;
        // The unpacking state gets its own progress string; every other state uses the
        // pause-progress format.
        if (model.getStatus() != DownloadStatus.UnpackPPKing) {
            progresMsg = String.format(Locale.CHINA, getContext().getString(R.string.pause_progress), model.getProgress());
        } else {
            String msg = getContext().getString(R.string.gameinfo_fragment_bottom_bar_download_status_unpacking);
            progresMsg = String.format(Locale.CHINA, msg, model.getProgress());
        }
        mDownloadBtn.setText(progresMsg);
    }

    private void showRetry() {
        setGameStatusStyle(R.string.retry_download_exception, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showDownloadAgain() {
        // Label is the download string plus the formatted size of downloadSize, which stays 0 if
        // no model was ever bound.
        final String downloadText = getContext().getString(R.string.game_download_status_download) + " " + StringUtils.formatByteSize(downloadSize);
        mDownloadBtn.setText(downloadText);
        setGameStatusStyle(0, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_orange);
    }

    private void showInstall() {
        final String downloadText = getContext().getString(R.string.game_download_status_download) + " " + StringUtils.formatByteSize(downloadSize);
        mDownloadBtn.setText(downloadText);
        setGameStatusStyle(0, R.color.bai_ffffff, R.drawable.m4399_xml_selector_download_btn_green);
    }

    /**
     * 设置游戏按钮状态样式
     *
     * @param text       按钮文案资源ID
     * @param textColor  按钮文案颜色
     * @param background 按钮背景
     */
    public void setGameStatusStyle(@StringRes int text, @ColorRes int textColor, @DrawableRes int background) {
        // A text id of 0 means "keep the current text", since 0 is never a valid string resource
        // id.
        if (text > 0) {
            mDownloadBtn.setText(text);
        }
        // The color id is resolved to an actual color through ContextCompat before it is applied.
        mDownloadBtn.setTextColor(ContextCompat.getColor(getContext(), textColor));
        mDownloadBtn.setBackgroundResource(background);
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadInfo) {
        super.onDownloadChanged(downloadInfo);
    }
}
