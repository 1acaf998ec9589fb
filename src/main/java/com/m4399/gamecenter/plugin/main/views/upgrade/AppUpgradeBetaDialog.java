/*
 * Shows an upgrade dialog that reuses one content view for several states: offer to download,
 * downloading, download error, install, inform-only and reboot. The base AppUpgradeDialog drives
 * it through the bind* overrides. Each override decides which of the progress area, the "don't
 * remind" checkbox and the main button are visible, and what the button says. The inherited
 * mViewStatus field holds the current state, and both onClick and closeUpgrade branch on it. So
 * the main button starts a download, dismisses, reboots or installs depending on that state, and
 * the close button pauses any running download, records the remind choice and dismisses.
 */
package com.m4399.gamecenter.plugin.main.views.upgrade;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.upgrade.AppUpgradeDialog;
import com.m4399.upgrade.ViewStatus;
import com.m4399.upgrade.models.IUpgradeModel;

public class AppUpgradeBetaDialog extends AppUpgradeDialog implements View.OnClickListener, DownloadChangedListener {

    private ImageView imageView;
    private ImageButton closeButton;
    private Button downloadButton;
    private CheckBox notPromptCheckBox;
    private TextView newVersionText;
    private TextView messageText;
    private TextView progressText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView retryText;

    public AppUpgradeBetaDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout is inflated without a parent and becomes the whole dialog content, and every
        // view field is looked up here, so initView must run before any bind method touches them.
        View rootView = getLayoutInflater().inflate(R.layout.m4399_view_dialog_app_upgrade_beta, null);
        this.setContentView(rootView);
        imageView = rootView.findViewById(R.id.iv_img);
        closeButton = rootView.findViewById(R.id.tv_close);
        downloadButton = rootView.findViewById(R.id.btn_download);
        newVersionText = rootView.findViewById(R.id.tv_new_version_code);
        messageText = rootView.findViewById(R.id.tv_dialog_msg);
        progressBar = rootView.findViewById(R.id.pb_download);
        notPromptCheckBox = rootView.findViewById(R.id.cb_not_prompt);
        progressText = rootView.findViewById(R.id.tv_download_progress);
        retryText = rootView.findViewById(R.id.tv_retry);
        progressLayout = rootView.findViewById(R.id.rl_download_progress);

        downloadButton.setOnClickListener(this);
        retryText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Back and outside taps cannot dismiss the dialog, so leaving always goes through
        // closeUpgrade or the main button, which record the remind choice and send analytics.
        setCancelable(false);
    }

    @Override
    protected void bindTitleBackground(Bitmap bitmap) {
        // With no downloaded title image, the bundled beta background is shown instead.
        if (bitmap == null) {
            imageView.setImageResource(R.mipmap.m4399_png_dialog_app_upgrade_beta_bg);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void bindView(IUpgradeModel model, ViewStatus status) {
        // The base binding runs first; the version name and description are then read from
        // mUpradeViewModel.
        super.bindView(model, status);
        String newName = getContext().getString(R.string.app_upgrade_zero_flow_version, mUpradeViewModel.getVersionName());
        newVersionText.setText(newName);
        messageText.setText(mUpradeViewModel.getDescription());
    }

    @Override
    protected void bindInstallView() {
        mViewStatus = ViewStatus.ShowInstallView;
        progressLayout.setVisibility(View.GONE);
        notPromptCheckBox.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);

        // 是否是公测版升级
        boolean isUpgradeBeta = "beta_activits".equals(mUpradeViewModel.getUpgradeKind());
        // Calling equals on the literal means a null kind simply takes the second label instead of
        // throwing.
        downloadButton.setText(isUpgradeBeta ? R.string.install_now : R.string.app_upgrade_zero_app_title);
    }

    @Override
    protected void bindInformView() {
        // The close button is hidden here, so the gray main button labelled close is the only
        // exit; onClick dismisses when mViewStatus is ShowInformView.
        closeButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        notPromptCheckBox.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText(R.string.close);
        downloadButton.setTextColor(ContextCompat.getColor(getContext(), R.color.hei_000000));
        downloadButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_gray);
        // The event label joins name and code with a colon, e.g. version 5.2 with code 300 gives
        // "5.2:300".
        UMengEventUtils.onEvent("upgrade_show_confirm", mUpradeViewModel.getVersionName() + ":" + mUpradeViewModel.getVersionCode());
    }

    @Override
    protected void bindDownloadingView(DownloadModel downloadModel) {
        mViewStatus = ViewStatus.DownloadingView;
        progressLayout.setVisibility(View.VISIBLE);
        notPromptCheckBox.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);

        // The model reports progress on a thousand scale, and that value is passed straight to the
        // bar.
        int downloadProgress = downloadModel.getThousandProgressNumber();
        progressBar.setProgress(downloadProgress);
        // The text shows bytes received so far (two decimals) over the full package size from the
        // upgrade model, not the download record's total.
        String progress = NumberFormatUtils.formatFileSizeTwoScale(downloadModel.getCurrentBytes())
                + "/"
                + NumberFormatUtils.formatFileSize(mUpradeViewModel.getDownloadSize());
        progressText.setText(progress);
    }

    @Override
    protected void bindProDownloadView() {
        // The checkbox only appears in the no-remind variant; mViewStatus is expected to be set by
        // the caller before this runs.
        if (mViewStatus == ViewStatus.NoRemindPreDownloadView) {
            notPromptCheckBox.setVisibility(View.VISIBLE);
        } else {
            notPromptCheckBox.setVisibility(View.GONE);
        }
        progressLayout.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        String size = NumberFormatUtils.formatFileSize(mUpradeViewModel.getDownloadSize());
        String downloadText = getContext().getString(R.string.upgrade_now, size);
        downloadButton.setText(downloadText);
    }

    @Override
    protected void bindDownloadErrorView() {
        // The progress bar and layout stay as the downloading view left them; only the size text
        // is swapped for the retry link.
        progressText.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindShowRebootView(DownloadModel downloadModel) {
        super.bindShowRebootView(downloadModel);

        // 显示重启界面
        mViewStatus = ViewStatus.ShowRebootView;
        progressLayout.setVisibility(View.GONE);
        notPromptCheckBox.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText(R.string.reboot_now_edable);

        reportDownloadFinish();
    }

    /**
     * Sends a finish event labelled host version code, a dot, plugin version code, then the
     * upgrade kind. For example, host 200, plugin 35 and kind "stable" give "200.35稳定版". An
     * unmatched kind adds nothing. A failure inside the try, such as switching on a null kind, is
     * swallowed, and whatever verStr held by then is still sent.
     */
    private void reportDownloadFinish() {
        String verStr = "";
        String kind = "";
        try {
            int srcVersionCode = PluginApplication.getApplication().getPluginPackage().getVersionCode();
            verStr = (BaseApplication.getApplication().getStartupConfig().getVersionCode() + "." + srcVersionCode);
            switch (mUpradeViewModel.getUpgradeKind()) {
                case "beta_activits":
                    kind = "公测版";
                    break;
                case "stable":
                    kind = "稳定版";
                    break;
                case "latest":
                    kind = "开发版";
                    break;
            }
        } catch (Exception ignore) {
        }
        UMengEventUtils.onEvent("upgrade_download_finish", verStr + kind);
    }

    @Override
    public void onClick(View v) {
        // Any other state, such as DownloadingView where this button is hidden, does nothing on
        // click.
        if (v == downloadButton) {
            if (mViewStatus == ViewStatus.PreDownloadView || mViewStatus == ViewStatus.NoRemindPreDownloadView) {
                startDownload();
            } else if (mViewStatus == ViewStatus.ShowInformView) {
                dismiss();
            } else if (mViewStatus == ViewStatus.ShowRebootView) {
                dismiss();
                rebootApp();
            } else if (mViewStatus == ViewStatus.ShowInstallView) {
                showAppInstall();
            }
        } else if (v == retryText) {
            // Retry calls doDownload directly and leaves mViewStatus unchanged; without a network
            // connection only a hint toast is shown.
            if (NetworkStatusManager.checkIsAvalible()) {
                doDownload();
            } else {
                ToastUtils.showToast(getContext(), R.string.app_beta_activity_dialog_btn_retry_hint);
            }
        } else if (v == closeButton) {
            closeUpgrade();
        }
    }

    /**
     * noRemind is taken from the checkbox only in the no-remind state; in every other state it
     * stays false, so those closes never suppress future reminders.
     */
    private void closeUpgrade() {
        boolean noRemind = false;
        if (mViewStatus == ViewStatus.NoRemindPreDownloadView) {
            noRemind = notPromptCheckBox.isChecked();
        }

        // 如果正在下载中则停止下载
        if (mViewStatus == ViewStatus.DownloadingView) {
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(mUpradeViewModel.getPackageName());
            if (downloadModel != null) {
                DownloadManager.getInstance().pauseDownload(downloadModel);
                ToastUtils.showToast(getContext(), R.string.download_stop);
            }
        }

        // 记录不提醒
        if (mViewStatus == ViewStatus.NoRemindPreDownloadView) {
            // Inform and reboot states match neither branch, so closing them records no remind
            // choice.
            AppUpgradeController.getInstance().canelRemindUpgrade(mUpradeViewModel, notPromptCheckBox.isChecked());
        } else if (mViewStatus == ViewStatus.PreDownloadView
                || mViewStatus == ViewStatus.DownloadingView
                || mViewStatus == ViewStatus.ShowInstallView) {
            AppUpgradeController.getInstance().canelRemindUpgrade(mUpradeViewModel, noRemind);
        }

        dismiss();

        // The close event is sent after dismiss, with the same "name:code" label as the other
        // upgrade events.
        UMengEventUtils.onEvent("upgrade_close", (mUpradeViewModel.getVersionName() + ":" + mUpradeViewModel.getVersionCode()));
    }

    private void startDownload() {
        // The state is switched before the download starts, so a close tap during the download
        // finds DownloadingView and pauses it.
        mViewStatus = ViewStatus.DownloadingView;
        doDownload();

        // The mobile-data toast is only a notice after the download has already begun; it does not
        // ask for confirmation.
        if (!NetworkStatusManager.checkIsWifi()) {
            ToastUtils.showToast(getContext(), R.string.download_hint_3g_remind_1);
        }
        UMengEventUtils.onEvent("upgrade_now", (mUpradeViewModel.getVersionName() + ":" + mUpradeViewModel.getVersionCode()));
    }

    /**
     * Opens the main home on the recommend tab, posts the new-version event, then builds the
     * service intent handed to doRebootApp, in that order.
     */
    private void rebootApp() {
        // 启动游戏中心回到首页
        Bundle extras = new Bundle();
        extras.putString("intent.extra.notification.jump.type", "indexRecommend");
        RouteManager.getInstance().openMainHome(getContext(), extras);
        // 通知有新版本
        notifyNewVersion();
        // 启动服务重启应用
        Intent startIntent = new Intent();
        startIntent.setClassName(getContext(), "com.m4399.gamecenter.service.BootService");
        // The integer under "service_action_key" is passed to BootService unchanged.
        startIntent.putExtra("service_action_key", 1);
        doRebootApp(startIntent);
    }

    /**
     * Posts on the "aap.upgrade.new.version" RxBus topic a bundle holding an empty version name
     * and code 0 under the last-version keys.
     */
    private void notifyNewVersion() {
        Bundle bundle = new Bundle();
        String versionName = "";
        int versionCode = 0;
        bundle.putString("extra.app.last.version", versionName);
        bundle.putInt("extra.app.last.version.code", versionCode);
        RxBus.get().post("aap.upgrade.new.version", bundle);
    }
}
