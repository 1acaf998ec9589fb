/*
 * Download card shown inside a dialog for a game tied to a gift, with the game's icon, name,
 * review text and a download button. bindData fills the views and hands the model to DownloadView,
 * whose status callbacks set the button's label, colour and left icon. Tapping the content opens
 * the game detail page; the close button or a finished install dismisses the hosting dialog. It
 * also listens on the download-changed bus tag to toast when a download for its own package is
 * added.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.views.DownloadView;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

public class GiftStatusDownloadView extends DownloadView implements View.OnClickListener{
    /**
     * Hosting dialog, dismissed by showRetry when the user closes it or the game is installed.
     */
    private Dialog dialog;
    private ImageView iconView;
    /**
     * Stored by bindData and sent as the game id when opening the detail page.
     */
    private int appId;
    private TextView gameNameView;
    private TextView gameDescView;
    private View contentLayout;
    private LinearLayout downloadLayout;
    /**
     * Stored by bindData and formatted into the label shown by showDownload.
     */
    private long downloadSize;


    public GiftStatusDownloadView(Context context,Dialog dialog) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        // Base views are bound first; the inherited mDownloadBtn is then reassigned below.
        super.initView();
        iconView = (ImageView) findViewById(R.id.iv_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        gameDescView = (TextView) findViewById(R.id.tv_game_desc);
        contentLayout = findViewById(R.id.ll_content_layout);
        contentLayout.setOnClickListener(this);
        // The dialog's left button lives in this layout, so its close is handled here rather than
        // by the dialog.
        findViewById(R.id.btn_dialog_horizontal_left).setOnClickListener(this);

        downloadLayout = (LinearLayout) findViewById(R.id.ll_download);
        // Replaces the inherited button field so every state method below writes to this layout's
        // text view.
        mDownloadBtn = (TextView) findViewById(R.id.tv_download);
    }

    @Override
    protected int getLayout() {
            return R.layout.m4399_view_gift_status_download_content;
    }

    public void bindData(GameModel model) {
        // model must be non-null; it is dereferenced at once.
        String iconUrl = model.getIconUrl();
        String name = model.getAppName();
        String desc = model.getReview();
        appId = model.getAppId();
        downloadSize = model.getDownloadSize();

        // Icon loads as a bitmap without a fade, with the default game icon as placeholder.
        ImageProvide.with(getContext()).load(iconUrl).asBitmap().animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
        gameNameView.setText(name);
        gameDescView.setText(desc);
        // downloadSize is assigned above because showDownload reads it when the not-downloaded
        // label is drawn.
        super.bindView(model);
        // The whole download row uses the inherited click listener, so tapping anywhere on it acts
        // as the download button.
        downloadLayout.setOnClickListener(onClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_content_layout:
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", appId);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_getgift_dialog_uninstalled","跳转到游戏详情");
                break;
            case R.id.btn_dialog_horizontal_left:
                UMengEventUtils.onEvent("ad_getgift_dialog_uninstalled","关闭");
                // Closing only dismisses the hosting dialog after logging the analytics event.
                showRetry();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInstalled(DownloadModel model) {
        commonUIUpdate();
        // Shows the play label; the toast below fires only for the two installed statuses.
        showButtonStatus(R.string.game_download_status_play, R.color.huang_ffa92d, 0);
        if(model.getStatus() == DownloadStatus.Installed|| model.getStatus() == DownloadStatus.InstalledAndNoFile){
            ToastUtils.showToast(getContext(),R.string.gift_dialog_status_install_game_success);
        }
        // A finished install closes the dialog.
        showRetry();
    }

    private void showRetry() {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel model) {
        // Handled exactly like a normal install, including the toast and closing the dialog.
        onInstalled(model);
    }

    @Override
    public void onInstalling(DownloadModel model) {
        commonUIUpdate();
        showButtonStatus(R.string.game_download_status_installing, R.color.huang_ff9d11, 0);
    }

    @Override
    public void onSuccess(DownloadModel model) {
        commonUIUpdate();
        showButtonStatus(R.string.game_download_status_install, R.color.huang_ffa92d, 0);
    }

    @Override
    public void onUnInstalled(DownloadModel model) {
        commonUIUpdate();
        showDownload();
    }

    @Override
    public void onRunning(DownloadModel model) {
        commonUIUpdate();
        // Label depends on the finer status inside the model.
        updateButtonByStatus(model);
    }

    @Override
    public void onFailure(DownloadModel model) {
        commonUIUpdate();
        showDownloadAgain();
    }

    @Override
    public void onCancel(DownloadModel model) {
        commonUIUpdate();
        showDownload();
    }

    @Override
    public void onFileMd5Error(DownloadModel model) {
        commonUIUpdate();
        // Shows the download label through showInstall.
        showInstall();
    }

    @Override
    public void onSpaceError(DownloadModel model) {
        commonUIUpdate();
        showDownloadAgain();
    }

    @Override
    public void onConfirmNetwork(DownloadModel model) {
        // Refreshes common parts only; the button label stays as it was.
        commonUIUpdate();
    }

    @Override
    public void onUnpackPPKReady(DownloadModel model) {
        commonUIUpdate();
        showButtonStatus(R.string.game_download_status_unpackppk, R.color.lv_54ba3d, 0);
    }

    @Override
    public void onUnpackPPKing(DownloadModel model) {
        commonUIUpdate();
        showButtonStatus(R.string.game_download_status_unpacking, R.color.lv_54ba3d, 0);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel model) {
        commonUIUpdate();
        showButtonStatus(R.string.game_download_status_unpackppkFail, R.color.lv_54ba3d, 0);
    }

    @Override
    public void onUpdateProgress(DownloadModel model) {
        // Progress is in thousandths, so integer division by 10 gives the percent, e.g. 457 gives
        // 45 followed by the percent string.
        setButtonState(model.getThousandProgressNumber() / 10 + getContext().getString(R.string.str_percent),
                R.color.lv_54ba3d, R.mipmap.m4399_png_pop_pause_icon);
    }

    @Override
    protected void showDownload() {
        // The label string resource takes the formatted download size as its argument.
        setButtonState(getContext().getString(R.string.gift_dialog_status_install_game_button,NumberFormatUtils.formatFileSizeForButton(downloadSize)),R.color.lv_54ba3d,0);
    }

    private void showDownloadAgain() {
        showButtonStatus(R.string.game_download_status_retry, R.color.huang_ff9d11, 0);
    }

    private void showInstall() {
        showButtonStatus(R.string.game_download_status_download, R.color.huang_ff9d11, 0);
    }

    private void updateButtonByStatus(DownloadModel downloadModel) {
        switch (downloadModel.getStatus()) {
            // Same label as onUpdateProgress, with the pause icon.
            case DownloadStatus.Runing:
                setButtonState(downloadModel.getThousandProgressNumber() / 10 + getContext().getString(R.string.str_percent),
                        R.color.lv_54ba3d, R.mipmap.m4399_png_pop_pause_icon);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                showButtonStatus(R.string.game_download_status_continue, R.color.huang_ffa92d, R.mipmap.m4399_png_pop_download_icon);
                break;
            case DownloadStatus.Pending:
            case DownloadStatus.WaitNetwork:
                // Pending and waiting for network share the grey waiting label.
                showButtonStatus(R.string.game_download_status_waiting, R.color.hui_4d000000, 0);
                break;
            case DownloadStatus.NetworkError:
                showButtonStatus(R.string.game_download_status_retry, R.color.lv_54ba3d, 0);
                break;
            default:
                break;
        }
    }

    private void showButtonStatus(int resId, int textColor, int drawableId) {
        String text = getResources().getString(resId);
        // Resolves the string resource and passes it on with the same colour and icon.
        setButtonState(text, textColor, drawableId);
    }

    private void setButtonState(String text, int textColor, int drawableId) {
        mDownloadBtn.setText(text);
        mDownloadBtn.setTextColor(getResources().getColor(textColor));
        // Callers pass 0 as drawableId where no icon is given.
        TextViewUtils.setDrawableLeft(mDownloadBtn, drawableId);
    }

    @Override
    @Subscribe(tags = { @Tag("tag.download.changed") })
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        // Base handling runs first; the toast and event fire only for an Add change whose package
        // matches this view's package.
        super.onDownloadChanged(downloadChangedInfo);
        if(downloadChangedInfo!=null && downloadChangedInfo.getDownloadModel().getPackageName().equals(mPackageName)
                && downloadChangedInfo.getDownloadChangedKind() == DownloadChangedKind.Add){
            UMengEventUtils.onEvent("ad_getgift_dialog_uninstalled");
            ToastUtils.showToast(getContext(),R.string.gift_dialog_status_install_game_add_success);
        }
    }
}
