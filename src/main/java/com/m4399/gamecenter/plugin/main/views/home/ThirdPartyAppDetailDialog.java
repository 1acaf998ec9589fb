/*
 * Shows a two-button detail dialog for one third-party app, with its icon, name, version,
 * formatted size and two descriptions; the left button closes and the right button starts a
 * download. The right button's label, colour and enabled state follow the package's download state
 * through the IDownloadUIChangedListener callbacks. Most of these callbacks call commonUIUpdate
 * first and then setDownloadBtnUI. The dialog also listens on RxBus for download changes to the
 * same package. It closes itself when a download is added or succeeds, and otherwise asks
 * DownloadHelper again. The bus registration made in the constructor is undone in onDismiss.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IDownloadUIChangedListener;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;
import com.m4399.support.utils.ImageProvide;

public class ThirdPartyAppDetailDialog extends MessageDialog implements DialogInterface.OnDismissListener, IDownloadUIChangedListener{

    private ThirdPartyAppDetailModel model;

    private ImageView iconView;
    private TextView nameView;
    private TextView descView;
    private TextView versionView;
    private TextView sizeView;
    private TextView moreDescView;
    private ScrollView scrollView;

    public ThirdPartyAppDetailDialog(Context context,ThirdPartyAppDetailModel model) {
        super(context);
        this.model = model;
        initViews();

    }

    private void initViews(){
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        mLeftButton.setText(R.string.close);

        setContentWithoutTitle(createContentView());

        // The left button returns Cancel and does nothing else. The right button hands the click
        // to a new DownloadAppListener built for the model, then returns OK.
        setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {

                return DialogResult.Cancel;
            }
            @Override
            public DialogResult onRightBtnClick() {


                DownloadAppListener listener = new DownloadAppListener(getContext(),model);
                listener.onClick(mRightButton);
                return DialogResult.OK;
            }
        });


        // registerBus also installs onDismiss as the dismiss listener, which removes the bus
        // registration. DownloadHelper is then given the package name and this listener, whose
        // callbacks set the right button.
        registerBus();
        DownloadHelper.onDownloadStatusChanged(model.getPackageName(),this);

    }

    /**
     * Keeps the dialog open after the right button is pressed, so the label goes on changing as
     * the download moves through its states.
     */
    @Override
    protected boolean isCloseDialogWhenRightBtnClick() {
   return false;
    }

    @NonNull
    private View createContentView() {
        View contentView = View.inflate(getContext(), R.layout.m4399_view_dialog_recommend_app, null);
        iconView = (ImageView) contentView.findViewById(R.id.iv_recommend_app_icon);
        scrollView = (ScrollView) contentView.findViewById(R.id.dialog_scrollview);
        nameView = (TextView) contentView.findViewById(R.id.tv_recommend_app_name );
        descView = (TextView) contentView.findViewById(R.id.tv_recommend_app_desc );
        moreDescView = (TextView) contentView.findViewById(R.id.tv_more_recommend_app_desc );
        versionView = (TextView) contentView.findViewById(R.id.tv_recommend_app_version );
        sizeView = (TextView) contentView.findViewById(R.id.tv_recommend_app_size );

        ImageProvide.with(getContext()).load(model.getIconUrl()).wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default).asBitmap().into(iconView);
        nameView.setText(model.getAppName());
        versionView.setText(model.getVersionName());
        // formatByteSize turns the model's byte count into a readable size string.
        sizeView.setText(StringUtils.formatByteSize(model.getSize()));
        descView.setText(model.getDesc());
        moreDescView.setText(model.getMoreDesc());


        // Runs on each layout until the scroll view has a non-zero height, then caps that height
        // at 180dp and removes itself, so the cap is applied only once. At density 3, 180dp is 540
        // px: a 700 px view becomes 540 px, and a 400 px view keeps its height.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {


                // 布局完成后，内容高度超过180dp时限制滚动区域的高度
                if (scrollView.getHeight() != 0) {

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
                    if(scrollView.getHeight() > DensityUtils.dip2px(getContext(),180))
                    layoutParams.height =DensityUtils.dip2px(getContext(),180);

                    scrollView.setLayoutParams(layoutParams);
                    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        return contentView;
    }


    private void registerBus() {
        RxBus.get().register(this);
        ThirdPartyAppDetailDialog.this.setOnDismissListener(this);
    }

    /**
     * Unregisters only if still registered, so repeated dismisses do not unregister twice.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * Events for other packages are ignored. An Add change, or a Status change to Success, closes
     * the dialog. Any other change for this package asks DownloadHelper again, so the matching
     * callback can refresh the button.
     */
    @Subscribe(tags = { @Tag("tag.download.changed") })
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo notifDownloadChangedInfo) {
        DownloadModel downloadModel = notifDownloadChangedInfo.getDownloadModel();
        if (downloadModel.getPackageName().equals(model.getPackageName())) {
            if (notifDownloadChangedInfo.getDownloadChangedKind() == DownloadChangedKind.Add) {
                dismiss();
            } else {
                if (notifDownloadChangedInfo.getDownloadChangedKind() == DownloadChangedKind.Status
                        && downloadModel.getStatus() == DownloadStatus.Success) {
                    dismiss();
                } else {
                    DownloadHelper.onDownloadStatusChanged(downloadModel.getPackageName(), this);
                }
            }
        }
    }

    /**
     * commonUIUpdate re-enables the button, so disabling it has to come after that call; an
     * installed app leaves the button grey and disabled.
     */
    @Override
    public void onInstalled(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.recommend_app_download_status_open, R.color.hui_C6C6C6);
        mRightButton.setEnabled(false);
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.recommend_app_download_status_open, R.color.hui_C6C6C6);
        mRightButton.setEnabled(false);
    }

    @Override
    public void onInstalling(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_installing, R.color.huang_ff9d11);
    }

    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {

    }

    @Override
    public void onSuccess(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_install, R.color.huang_ff9d11);
    }

    /**
     * Both an uninstalled app and a cancelled download go back to the green download label.
     */
    @Override
    public void onUnInstalled(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        showDownload();
    }

    protected void showDownload() {
        setDownloadBtnUI(R.string.recommend_app_download_status_download, R.color.lv_54ba3d);
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        updateRunningStatus(downloadModel);
    }

    /**
     * A failed download and a space error both offer a retry.
     */
    @Override
    public void onFailure(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        showRetryButton();
    }

    private void showRetryButton() {
        setDownloadBtnUI(R.string.game_download_status_retry, R.color.huang_ff9d11);
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        showDownload();
    }

    /**
     * An MD5 mismatch shows a download label from a different string resource, in orange, where
     * showDownload uses green.
     */
    @Override
    public void onFileMd5Error(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        showDownloadButton();
    }

    private void showDownloadButton() {
        setDownloadBtnUI(R.string.game_download_status_download, R.color.huang_ff9d11);
    }

    @Override
    public void onSpaceError(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        showRetryButton();
    }

    /**
     * Only resets the colour and the enabled state; the label text stays as it was.
     */
    @Override
    public void onConfirmNetwork(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
    }

    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_unpackppk, R.color.lv_54ba3d);
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_unpacking, R.color.lv_54ba3d);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_unpackppkFail, R.color.lv_54ba3d);
    }

    @Override
    public void onPatching(DownloadModel downloadModel) {
        commonUIUpdate(downloadModel);
        setDownloadBtnUI(R.string.game_download_status_patch, R.color.lv_54ba3d);
    }

    /**
     * Maps running sub-states to labels, all in green. Running offers pause, pending shows wait,
     * and pausing or paused offer continue. A network error offers retry, and waiting for the
     * network shows its own label. Any other status leaves the label unchanged.
     */
    private void updateRunningStatus(DownloadModel downloadModel) {
        int status = downloadModel.getStatus();
        switch (status) {
            case DownloadStatus.Runing:
                setDownloadBtnUI(R.string.game_download_status_pause, R.color.lv_54ba3d);
                break;
            case DownloadStatus.Pending:
                setDownloadBtnUI(R.string.game_download_status_wait, R.color.lv_54ba3d);
                break;
            case DownloadStatus.Pausing:
            case DownloadStatus.Paused:
                setDownloadBtnUI(R.string.game_download_status_continue, R.color.lv_54ba3d);
                break;
            case DownloadStatus.NetworkError:
                setDownloadBtnUI(R.string.game_download_status_retry, R.color.lv_54ba3d);
                break;
            case DownloadStatus.WaitNetwork:
                setDownloadBtnUI(R.string.game_download_status_wait_net, R.color.lv_54ba3d);
                break;
            default:
                // ignore it
                break;
        }
    }

    /**
     * Sets the label and a colour taken from a resource. When it is called after commonUIUpdate,
     * this colour replaces the one set there, while the enabled state is kept.
     */
    protected void setDownloadBtnUI(int statusResId, int colorResId) {
        mRightButton.setText(statusResId);
        mRightButton.setTextColor(getContext().getResources().getColor(colorResId));
    }


    /**
     * For WaitNetwork the text turns half-transparent white (alpha 0x7f of 0xff), the button is
     * disabled, and the method returns early. A null model or any other status gives opaque white
     * text and an enabled button.
     */
    protected void commonUIUpdate(DownloadModel downloadModel) {
        if (downloadModel != null) {
            switch (downloadModel.getStatus()) {
                case DownloadStatus.WaitNetwork:
                    mRightButton.setTextColor(Color.argb(0x7f, 0xff, 0xff, 0xff));
                    mRightButton.setEnabled(false);
                    return;

                default:
                    break;
            }
        }
        mRightButton.setTextColor(0xffffffff);
        mRightButton.setEnabled(true);
    }

}
