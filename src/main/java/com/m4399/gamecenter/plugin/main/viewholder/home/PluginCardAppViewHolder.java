/*
 * Binds one app card in a horizontal row, sized to a quarter of the screen, with a name, an icon
 * and a download button whose text and small icon follow the download state. bindView fills the
 * name, icon and a formatted size, then hands the model to AppDownloadViewHolder; the bindDownload
 * override wires a DownloadAppListener onto the container. Each download callback first runs
 * commonUIUpdate to enable or dim the button, then a show method sets the label through
 * setStatusResText or setStatusText, which decide whether the download icon is visible. Callers
 * may add an icon click listener and a DownloadClickCallback that is told about download clicks.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.IDownloadModel;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardAppModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;

public class PluginCardAppViewHolder extends AppDownloadViewHolder {

    private TextView nameView;
    private ImageView iconView;

    /**
     * Takes effect only once initView has found the icon; before that the listener is dropped.
     */
    public void setIconClickListener(View.OnClickListener iconClickListener) {
        if(iconView != null){
            iconView.setOnClickListener(iconClickListener);
        }
    }

    private TextView downloadTextView;
    /**
     * Formatted size from the last bindView, used as the idle label; null until the first bind.
     */
    private String gameSizeText;
    private RelativeLayout downloadContainer;
    private ImageView downloadIconView;

    /**
     * Lets the owner learn of a download click and the card's adapter position before the default
     * download handling runs.
     */
    public interface DownloadClickCallback{
        void onClick(View view, int verticalPosition);
    }

    private DownloadClickCallback downloadListener;

    public void setDownloadListener(DownloadClickCallback downloadListener){
        this.downloadListener = downloadListener;
    }

    public PluginCardAppViewHolder(Context context, View itemView) {
        super(context, itemView);

        // The width is computed once, here. For example, a 1080-pixel screen where 8dp is 24
        // pixels gives (1080 - 24) / 4 = 264 pixels. This relies on the item view already having
        // layout params.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        //动态设置宽度为屏幕1/4
        params.width = (DeviceUtils.getDeviceWidthPixels(getContext())- DensityUtils.dip2px(getContext(), 8.0F))/4;
        itemView.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.gameNameTv);
        iconView = (ImageView) findViewById(R.id.iconIv);
        downloadTextView = (TextView) findViewById(R.id.downloadTv);
        downloadContainer = (RelativeLayout) findViewById(R.id.downloadContainer);
        downloadIconView = (ImageView) findViewById(R.id.downloadIcon);
    }

    public void bindView(PluginCardAppModel data) {
        nameView.setText(data.getAppName());
        setImageUrl(iconView, data.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        // Set before delegating, so any status update made during super.bindView sees this item's
        // size.
        gameSizeText = NumberFormatUtils.formatFileSizeForButton(data.getGameSize());
        super.bindView(data);
    }

    @Override
    protected void bindDownload(IDownloadModel model) {
        // Only app download models get a listener; other models, or a missing container, leave the
        // previous listener in place.
        if(model != null && downloadContainer != null && model instanceof IAppDownloadModel){
            DownloadAppListener listener = new DownloadAppListener(getContext(),(IAppDownloadModel) model,iconView) {
                @Override
                public void onClick(View view) {
                    // The owner's callback runs before the default click handling, with the
                    // position read at click time.
                    if(downloadListener != null){
                        downloadListener.onClick(view, getAdapterPosition());
                    }
                    super.onClick(view);
                }
            };
            listener.setUmengStructure(GameStatStructure.CARD_DOWNLOAD);
            downloadContainer.setOnClickListener(listener);
            bindDownloadListener();
        }
    }

    @Override
    protected void commonUIUpdate() {
        // Does nothing until the base class's download button is set. Otherwise the text is white
        // and the container clickable, except in WaitNetwork, where the text drops to alpha 127 of
        // 255 and clicks are disabled.
        if(mDownloadBtn != null){
            if(mDownloadModel == null){
                downloadTextView.setTextColor(Color.WHITE);
                downloadContainer.setEnabled(true);
            }else{
                switch (mDownloadModel.getStatus()){
                    case DownloadStatus.WaitNetwork:
                        downloadTextView.setTextColor(Color.argb(127,255,255,255));
                        downloadContainer.setEnabled(false);
                        break;
                    default:
                        downloadTextView.setTextColor(Color.WHITE);
                        downloadContainer.setEnabled(true);
                        break;
                }
            }
        }
    }

    @Override
    public void onRunning(DownloadModel v) {
        // Every state callback runs commonUIUpdate first, so the colour and enabled state match
        // before the label changes.
        commonUIUpdate();
        updateRunningStatus(v);
    }

    @Override
    public void onSuccess(DownloadModel v) {
        commonUIUpdate();
        this.showManageButton();
    }

    @Override
    public void onFailure(DownloadModel v) {
        commonUIUpdate();
        this.showRetryButton();
    }

    @Override
    public void onInstalled(DownloadModel v) {
        commonUIUpdate();
        this.showPlayButton();
    }

    @Override
    public void onCancel(DownloadModel v) {
        commonUIUpdate();
        showIdleDownloadButton();
    }

    @Override
    public void onFileMd5Error(DownloadModel v) {
        commonUIUpdate();
        this.showDownloadPrompt();
    }

    @Override
    public void onSpaceError(DownloadModel v) {
        commonUIUpdate();
        this.showRetryButton();
    }

    @Override
    public void onInstalling(DownloadModel v) {
        commonUIUpdate();
        this.showInstallingButton();
    }

    @Override
    public void onUnInstalled(DownloadModel v) {
        commonUIUpdate();
        this.showIdleDownloadButton();
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel v) {
        // Handled exactly like a normal install: the label becomes play.
        this.onInstalled(v);
    }

    @Override
    public void onConfirmNetwork(DownloadModel v) {
        // Only refreshes the colour and enabled state; the label is left as it was.
        commonUIUpdate();
    }

    @Override
    public void onUnpackPPKReady(DownloadModel v) {
        commonUIUpdate();
        showUnpackingButton();
    }

    @Override
    public void onUnpackPPKing(DownloadModel v) {
        commonUIUpdate();
        showUnpackingButton();
    }

    @Override
    public void onUnpackPPKFail(DownloadModel v) {
        commonUIUpdate();
        this.showRetryButton();
    }

    @Override
    public void onUpdateProgress(DownloadModel model) {
        // Integer division turns thousandths into whole percent; for example, 537 gives 53,
        // followed by the str_percent string.
        setProgressText(model.getThousandProgressNumber() / 10 + getContext().getString(R.string.str_percent));
    }

    private void setProgressText(String text){
        // Skips setText when the text already matches, so frequent progress callbacks do not reset
        // an unchanged label. A null argument or a null current text is ignored.
        if(downloadTextView != null && downloadTextView.getText() != null && text != null && !text.equals(downloadTextView.getText().toString())){
            downloadTextView.setText(text);
        }
    }

    @Override
    public void onPatching(DownloadModel model) {
        commonUIUpdate();
        setStatusResText(R.string.game_download_status_patch);
    }

    private void showInstallingButton() {
        this.setStatusResText(R.string.game_download_status_installing);
    }

    private void showPlayButton() {
        this.setStatusResText(R.string.game_download_status_play);
    }

    private void showManageButton() {
        this.setStatusResText(R.string.manage_install);
    }

    private void showRetryButton() {
        this.setStatusResText(R.string.game_download_status_retry);
    }

    private void showDownloadPrompt() {
        this.setStatusResText(R.string.game_download_status_download);
        // Sets the label, then replaces the icon chosen by setStatusResText with the plain
        // download button icon.
        setDownloadIcon(R.mipmap.m4399_png_download_button_download_icon);
    }

    private void setDownloadIcon(int imgRes){
        if(downloadIconView != null){
            // Zero hides the icon; any other id shows it and swaps the image.
            if(imgRes == 0){
                downloadIconView.setVisibility(View.GONE);
            }else{
                // Avoids a repeated visibility change when the icon is already on screen.
                if(!downloadIconView.isShown()){
                    downloadIconView.setVisibility(View.VISIBLE);
                }

                downloadIconView.setImageResource(imgRes);
            }
        }
    }

    private void showIdleDownloadButton() {
        // Falls back to the download label only when bindView has not yet stored a size.
        if (gameSizeText != null) {
            this.setStatusText(gameSizeText);
        } else {
            this.setStatusResText(R.string.game_download_status_download);
        }

    }

    private void showUnpackingButton(){
        setStatusResText(R.string.game_download_status_unpacking);
    }

    private void updateRunningStatus(DownloadModel downloadModel) {
        // Statuses not listed leave the label and icon unchanged.
        switch (downloadModel.getStatus()) {
            case DownloadStatus.Runing:// 下载中
                if (downloadTextView != null){
                    // Written directly rather than through setProgressText, and followed by the
                    // pause icon, which setStatusResText would never choose.
                    downloadTextView.setText(downloadModel.getThousandProgressNumber() / 10 + getContext().getString(R.string.str_percent));
                }

                this.setDownloadIcon(R.mipmap.m4399_png_home_download_sub_cell_pause_icon);
                break;
            case DownloadStatus.Pending:// 排队中
                this.setStatusResText(R.string.game_download_status_waiting);
                break;
            case DownloadStatus.Pausing:// 暂停
            case DownloadStatus.Paused:// 暂停
                this.setStatusResText(R.string.game_download_status_continue);
                break;
            case DownloadStatus.WaitNetwork:
                this.setStatusResText(R.string.game_download_status_wait_net);
                break;
            case DownloadStatus.NetworkError: // 重试
                this.setStatusResText(R.string.game_download_status_retry);
                break;
        }
    }

    private void setStatusResText(int resId){
        // Zero or negative ids are ignored. Only the download and continue labels keep an icon;
        // every other label hides it, so retry, for example, shows no icon.
        if(downloadContainer != null && downloadTextView != null && resId > 0){
            downloadTextView.setText(resId);
            setDownloadIcon(resId == R.string.game_download_status_download || resId == R.string.game_download_status_continue ? R.mipmap.m4399_png_plug_game_download_icon : 0);
        }
    }

    private void setStatusText(String text){
        if(downloadContainer != null && downloadTextView != null){
            downloadTextView.setText(text);
            // Plain text, used for the size label, always shows the download icon.
            setDownloadIcon(R.mipmap.m4399_png_plug_game_download_icon);
        }
    }
}
