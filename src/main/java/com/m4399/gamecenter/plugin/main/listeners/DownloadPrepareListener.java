/*
 * Supplies this app's prompts and checks for the download library's prepare steps. These are an
 * icon fly animation, an older-OS-version warning, mobile data confirmation and low-storage
 * handling. onPrepare adds emulator, compatibility and Google Play package checks. Each dialog
 * returns the user's choice from showDialog, with the right button mapped to OK and the left to
 * Cancel, and sets mNoDialog to false once shown. That makes mNoDialog record whether any prompt
 * appeared.
 */
package com.m4399.gamecenter.plugin.main.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.IAppDownloadModel;
import com.m4399.download.OnPrepareListener;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.download.GooglePlayAlertDialog;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.widget.AddGameAnimationView;
import com.m4399.gamecenter.plugin.main.widget.SdCardFullDialog;
import com.m4399.support.utils.ToastUtils;

public class DownloadPrepareListener extends OnPrepareListener<IAppDownloadModel> {
    /**
     * Starts true and is cleared by every dialog in this class; toasts leave it unchanged.
     */
    protected boolean mNoDialog = true;
    /**
     * When false, confirmMobileNet skips both the Wi-Fi-only dialog and the reminder toast and
     * only checks connectivity.
     */
    private boolean isShowConfirmMobileNetDialog = true;

    public DownloadPrepareListener(IAppDownloadModel mDownloadModel) {
        super(mDownloadModel);
    }

    /**
     * 图标从按钮位置移动到目标位置的动画
     */
    @Override
    protected void runIconMoveWithAnim(Context context, View button, Rect parentRect) {
        // Any missing input skips the animation silently.
        if (context == null || parentRect == null || button == null)
            return;
        Rect startRect = new Rect();
        button.getGlobalVisibleRect(startRect);
        // The button's drawing cache becomes the moving icon.
        button.buildDrawingCache();
        Bitmap bitmap = button.getDrawingCache();
        BitmapDrawable bmpDraw = new BitmapDrawable(context.getResources(), bitmap);
        int dp2px = DensityUtils.dip2px(context, 48.0F);
        // The snapshot is drawn as a 48dp square whatever the button's size.
        bmpDraw.setBounds(0, 0, dp2px, dp2px);
        int startX = startRect.left;
        int startY = startRect.top;
        int endX = parentRect.left;
        int endY = parentRect.top;
        int toX = endX - startX;// 目标位置相对于起始位置的相对坐标
        int toY = endY - startY;
        // The view starts at the button's screen corner and moves by the offset; for example, a
        // button at (600,1200) and a target at (40,80) give toX -560 and toY -1120.
        AddGameAnimationView addView = new AddGameAnimationView(context, bmpDraw, startX, startY, null);
        addView.show(button.getWindowToken(), startX, startY, toX, toY);
    }

    /**
     * 下载旧版本选择框
     */
    @Override
    public boolean confirmRunVersion(Context context) {
        int runVersionCode = mDownloadModel.getRunVersionCode();
        String title = context.getString(R.string.download_hint_remind_version_title);
        // The run version code is turned into an OS version name for the message.
        String content = context.getString(R.string.download_hint_remind_version_msg, DeviceUtils.getOSVersionNameByVersionCode(runVersionCode));
        String cancel = context.getString(R.string.download_hint_cancel_download);
        String contine = context.getString(R.string.download_hint_continue_download);
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }
        });
        DialogResult result = dialog.showDialog(title, content, cancel, contine);
        mNoDialog = false;
        // Only the continue button yields true; any other result cancels the download.
        return result == DialogResult.OK;
    }

    /**
     * 下载流量窗体处理
     */
    @Override
    public boolean confirmMobileNet(Context context) {
        boolean run = true;
        // With no network, a toast is shown and false is returned, whatever the other settings.
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(context, R.string.network_error);
            run = false;
        } else if (isShowConfirmMobileNetDialog) {
            boolean isWifiDownload = (Boolean) Config.getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD);
            // The dialog appears only when Wi-Fi-only download is on and mobile data was not yet
            // accepted. Accepting sets the static DownloadHelper.isMobileNetDownload, so later
            // downloads skip this dialog.
            if (isWifiDownload && !DownloadHelper.isMobileNetDownload) {
                String msg = context.getResources().getString(R.string.download_hint_3g_remind_2);
                MessageDialog dialog = new MessageDialog(context);
                dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onRightBtnClick() {
                        DownloadHelper.isMobileNetDownload = true;
                        return DialogResult.OK;
                    }

                    @Override
                    public DialogResult onLeftBtnClick() {
                        // Declining also calls the base class's onCancelDownload before returning
                        // Cancel.
                        onCancelDownload();
                        return DialogResult.Cancel;
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                DialogResult dr = dialog.showDialog(context.getString(R.string.download_hint_game_down_remind_head),
                        msg,
                        context.getString(R.string.cancel), context.getString(R.string.game_download_status_liuliang_contine));
                mNoDialog = false;
                // Any result other than OK stops the download.
                if (dr != DialogResult.OK) {
                    run = false;
                }
            } else {
                // With Wi-Fi-only download off, or mobile data already accepted, only a reminder
                // toast is shown and the download proceeds.
                ToastUtils.showToast(context, context.getResources().getString(R.string.download_hint_3g_remind_1));
            }

        }
        return run;
    }

    /**
     * 选择存储位置
     *
     * @return 用户取消时返回-1
     */
    @Override
    public int confirmStorage(Context context, StorageVolume volume) {
        // A null volume shows a not-enough-space toast, then still falls through to the base
        // implementation.
        if (volume == null) {
            try {
                ToastUtils.showToast(context, context.getString(R.string.download_hint_sdcard_not_enough_2));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (volume.getStorageType() == 0) {
            String size = StringUtils.formatByteSize(volume.getFreeSpace());
            SdCardFullDialog dialog = new SdCardFullDialog(context);
            dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    return DialogResult.Cancel;
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            DialogResult result = dialog.showDialog(size);
            mNoDialog = false;
            // Only Cancel returns -1; any other result continues to the base implementation.
            if (result == DialogResult.Cancel) {
                return -1;
            }
        }
        return super.confirmStorage(context, volume);
    }

    /**
     * 检查是否能进行下载
     */
    @Override
    protected boolean onPrepare(Context context) {
        boolean canRun = true;
        // Checks run in order (emulator, compatibility, then Google Play packages) and stop at the
        // first refusal. The emulator prompt appears only if the model does not support emulators
        // and the cached detection finds one.
        if (!mDownloadModel.isSuportEmulator() && EmulatorChecker.isEmulatorByCache()) {//模拟器不支持时提示
            canRun = showEmulatorDialog(context);
        }
        if (canRun && !mDownloadModel.support()) {//兼容性检查不通过
            canRun = showNoSupportDialog(context);
        }
        if (canRun) {//需要谷歌服务框架检查
            canRun = checkNeedGPlay(context);
        }
        return canRun;
    }

    /**
     * 检查是否需要谷歌服务框架
     */
    private boolean checkNeedGPlay(Context context) {
        boolean canRun = true;
        if (mDownloadModel.isNeedGPlay()) {
            // An existing download record for the package suppresses the prompt, so it appears
            // only when no record exists.
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(mDownloadModel.getPackageName());
            boolean needGPlaySuite = false;
            if (mDownloadModel instanceof IGPlayInfo) {
                needGPlaySuite = ((IGPlayInfo)mDownloadModel).isNeedGPlaySuite();
            }
            // Without the suite requirement only com.android.vending must be installed; with it,
            // com.google.android.gsf is required too.
            boolean isInstall = !needGPlaySuite ? ApkInstallHelper.checkInstalled("com.android.vending")
                    : (ApkInstallHelper.checkInstalled("com.android.vending") && ApkInstallHelper.checkInstalled("com.google.android.gsf"));
            if (downloadModel == null && !isInstall) {
                GooglePlayAlertDialog dialog = new GooglePlayAlertDialog(context);
                dialog.setIsNeedGPlaySuite(needGPlaySuite);
                dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onRightBtnClick() {
                        UMengEventUtils.onEvent("ad_game_details_tool_dialog", "继续下载");
                        return DialogResult.OK;
                    }

                    @Override
                    public DialogResult onLeftBtnClick() {
                        UMengEventUtils.onEvent("ad_game_details_tool_dialog", "关闭弹窗");
                        return DialogResult.Cancel;
                    }
                });
                DialogResult result = dialog.showDialog("", "", context.getString(R.string.close), context.getString(R.string.contine_download));
                mNoDialog = false;
                // Closing the dialog or any result but OK stops the download.
                if (result != DialogResult.OK) {
                    canRun = false;
                }
            }
        }
        return canRun;
    }

    /**
     * 检测到当前手机不支持
     */
    private boolean showNoSupportDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }
        });
        DialogResult result = dialog.showDialog(context.getString(R.string.alert_friendly), context.getString(R.string.dialog_download_no_support),
                context.getString(R.string.cancel), context.getString(R.string.contine_download));
        mNoDialog = false;
        // True only when the user chooses to continue despite the incompatibility.
        return result == DialogResult.OK;
    }

    private boolean showEmulatorDialog(Context context) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.OK;
            }
        });
        DialogResult result = dialog.showDialog(context.getString(R.string.dialog_download_no_support_emulator), "", context.getString(R.string.cancel), context.getString(R.string.contine_download));
        mNoDialog = false;
        // True only when the user chooses to continue on a detected emulator.
        return result == DialogResult.OK;
    }

    /**
     * 是否显示移动网络下载确认弹窗
     */
    public void setIsShowConfirmMobileNetDialog(boolean result) {
        this.isShowConfirmMobileNetDialog = result;
    }

}
