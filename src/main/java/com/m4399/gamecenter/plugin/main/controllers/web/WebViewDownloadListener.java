/*
 * Handles downloads started inside a WebView. onDownloadStart parses the URL into a
 * WebDownloadModel. When the URL yields a package name, the model goes through handleDownload;
 * otherwise the URL is handed to an ACTION_VIEW intent. handleDownload sends the host app's own
 * package to handleExistingDownload and every other package to handleUninstalledGame. Installed
 * games get an update or play dialog. Otherwise the page's URL is compared with any record
 * DownloadManager holds for the package, which leads to an install dialog for a finished file, a
 * resume plus download dialog, or cancelling the old record and starting a fresh download.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IDownloadCheckListener;
import com.m4399.download.install.InstallFactory;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.controllers.BaseActivity;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 网页下载监听类
 * 展示对应的下载安装弹框或开始下载
 */

public class WebViewDownloadListener implements DownloadListener {

    /**
     * Held weakly so this listener does not keep the Context from being garbage-collected. The
     * ACTION_VIEW path and handleDownload both return early when get() yields null.
     */
    private WeakReference<Context> contextRef;

    public WebViewDownloadListener(Context context){
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Only the URL is used; the user agent, content disposition, MIME type and content length
     * arguments are ignored.
     */
    @Override
    public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
        WebDownloadModel webDownloadModel = new WebDownloadModel();
        webDownloadModel.parseFromUrl(url);
        // A package name in the parsed URL selects in-app handling. Without one, the URL goes to
        // the system instead.
        if (!TextUtils.isEmpty(webDownloadModel.getPackageName())) {
            handleDownload(webDownloadModel);
        } else {
            if (contextRef.get() == null) {
                return;
            }
            // The raw URL is handed to whichever app resolves ACTION_VIEW for that URI.
            Intent intentDown = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intentDown.setData(uri);
            contextRef.get().startActivity(intentDown);
        }
    }

    /**
     * 处理下载
     */
    private void handleDownload(WebDownloadModel downloadModel) {
        Context context = contextRef.get();
        // A cleared Context or a null model ends handling with nothing shown.
        if (context == null || downloadModel == null) {
            return;
        }
        String packageName = downloadModel.getPackageName();
        //check the package name is youxihe's
        if (context.getPackageName().equals(packageName)) {
            // The host app's own package takes this branch. Its completion check, unlike the other
            // branch, also accepts the Installed status.
            handleExistingDownload(context, downloadModel);
        } else {
            handleUninstalledGame(context, downloadModel);
        }
    }

    /**
     * 处理游戏盒自身的下载
     */
    private void handleExistingDownload(Context context, WebDownloadModel downloadModel) {
        // Lookup is by package name, so the single record returned for that package is the one
        // compared below.
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(downloadModel.getPackageName());
        if (downloadInfo != null) {
            // A matching URL reuses the existing record. A different URL cancels it and starts a
            // new download.
            boolean isSameUrl = downloadModel.getDownloadUrl().equals(downloadInfo.getDownloadUrl());
            // Counted complete only when the status is Success or Installed and the file still
            // exists. For example, a Success record whose file was deleted falls through to the
            // resume branch.
            boolean isDownloadCompleted = (downloadInfo.getStatus() == DownloadStatus.Success
                    || downloadInfo.getStatus() == DownloadStatus.Installed)
                    && new File(downloadInfo.getFileName()).exists();
            if (isSameUrl) {
                if (isDownloadCompleted) {
                    String tipInfo = context.getString(R.string.webview_youxihe_install_dialog_title);
                    showInstallDialog(context, tipInfo, downloadInfo);
                } else {
                    String tipInfo = context.getString(R.string.webview_youxihe_download_dialog_title);
                    // Resume is issued before the dialog appears, so the download continues even
                    // if the user taps the left button, which only returns Cancel.
                    DownloadManager.getInstance().resumeDownload(downloadInfo);
                    showDownloadDialog(context, tipInfo);
                }
            } else {
                // The existing record is cancelled first, then a new download starts with isApp
                // true.
                DownloadManager.getInstance().cancelDownload(downloadInfo);
                startDownload(context, downloadModel, true);
            }
        } else {
            startDownload(context, downloadModel, true);
        }
    }

    /**
     * 处理其他游戏的下载
     */
    private void handleUninstalledGame(Context context, WebDownloadModel downloadModel) {
        // Installed games never reach the download path. They get an update dialog when
        // GameUpgradeManager reports a newer version, or a play dialog otherwise.
        if (ApkInstallHelper.checkInstalled(downloadModel.getPackageName())) {
            if (GameUpgradeManager.checkIsGameHasNewVersion(downloadModel.getPackageName())) {
                showUpdateDialog(context, downloadModel);
            } else {
                showPlayDialog(context, downloadModel);
            }
        } else {
            DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(downloadModel.getPackageName());
            if (downloadInfo != null) {
                boolean isSameUrl = downloadModel.getDownloadUrl().equals(downloadInfo.getDownloadUrl());
                if (isSameUrl) {
                    // Only Success counts as complete here, not Installed, since this branch runs
                    // only when checkInstalled reported the package as absent.
                    boolean isDownloadCompleted = downloadInfo.getStatus() == DownloadStatus.Success
                            && new File(downloadInfo.getFileName()).exists();
                    if (isDownloadCompleted) {
                        // The app name from the web model fills the string resource's placeholder.
                        String tipInfo = context.getString(R.string.webview_game_install_dialog_title, downloadModel.getAppName());
                        showInstallDialog(context, tipInfo, downloadInfo);
                    } else {
                        String tipInfo = context.getString(R.string.webview_game_download_dialog_title, downloadModel.getAppName());
                        DownloadManager.getInstance().resumeDownload(downloadInfo);
                        showDownloadDialog(context, tipInfo);
                    }
                } else {
                    DownloadManager.getInstance().cancelDownload(downloadInfo);
                    startDownload(context, downloadModel, false);
                }
            } else {
                startDownload(context, downloadModel, false);
            }
        }
    }

    /**
     * 展示更新弹框
     */
    private void showUpdateDialog(final Context context, final WebDownloadModel downloadModel){
        // okStr holds the cancel label and cancelStr the update label. The left handler only
        // cancels and the right handler upgrades.
        String okStr = context.getString(R.string.cancel);
        String tipInfo = context.getString(R.string.webview_game_update_dialog_title, downloadModel.getAppName());
        String cancelStr = context.getString(R.string.webview_operation_update);

        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // The download manager screen opens only from the onStartDownload callback.
                // onCancelDownload does nothing, so the dialog simply closes.
                GameUpgradeManager.upgradeGame(context, downloadModel.getPackageName(), new IDownloadCheckListener() {
                    @Override
                    public void onStartDownload() {
                        openDownloadManager(context);
                    }

                    @Override
                    public void onCancelDownload() {

                    }
                });
                return DialogResult.OK;
            }
        });
        messageDialog.show(null, tipInfo, okStr, cancelStr);
    }

    /**
     * 展示启动游戏弹框
     */
    private void showPlayDialog(final Context context, final WebDownloadModel downloadModel){
        // A null model shows no dialog.
        if (downloadModel != null) {
            String okStr = context.getString(R.string.cancel);
            String tipInfo = context.getString(R.string.webview_game_play_dialog_title);
            String cancelStr = context.getString(R.string.webview_operation_play);

            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Orange);
            messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Launches the installed game by its package name.
                    PluginUtils.startAPP(context, downloadModel.getPackageName());
                    return DialogResult.OK;
                }
            });
            messageDialog.show(null, tipInfo, okStr, cancelStr);
        }
    }

    /**
     * 展示安装弹框
     */
    private void showInstallDialog(Context context, String tip, final DownloadModel model) {
        // The installer is built from the DownloadManager record passed in, not from the web
        // model.
        String cancelStr = context.getString(R.string.webview_operation_install);

        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // Right button installs from that record.
                InstallFactory.createInstaller(model).install();
                return DialogResult.OK;
            }
        });
        messageDialog.show(null, tip, "取消", cancelStr);
    }

    /**
     * 展示下载弹框
     */
    private void showDownloadDialog(final Context context, String tipInfo){
        String okStr = context.getString(R.string.cancel);
        String cancelStr = context.getString(R.string.webview_operation_download);

        MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                openDownloadManager(context);
                return DialogResult.OK;
            }
        });
        // The tip is passed as the first argument with null as the second, unlike the other
        // dialogs, which pass it second.
        messageDialog.show(tipInfo, null, okStr, cancelStr);
    }

    /**
     * 开始下载游戏或游戏盒
     */
    private void startDownload(final Context context, final WebDownloadModel downloadModel, final boolean isApp) {
        // A null model starts nothing.
        if (downloadModel != null) {
            // The actual download, the click event and the dialog all wait for onStartDownload on
            // a DownloadPrepareListener built from the web model.
            DownloadHelper.prepareDownload(context, new DownloadPrepareListener(downloadModel) {
                @Override
                public void onStartDownload() {
                    // This local downloadModel shadows the WebDownloadModel parameter. When
                    // doDownload returns null, no trace or event is posted, but the dialog below
                    // still appears.
                    DownloadModel downloadModel = DownloadHelper.doDownload(context, this, null, null);
                    if (downloadModel != null) {
                        // The trace stays empty unless the Context is a BaseActivity, so the extra
                        // is always set before posting.
                        String pageTrace = "";
                        if (context instanceof BaseActivity) {
                            BaseActivity baseActivity = (BaseActivity) context;
                            pageTrace = baseActivity.getPageTracer().getFullTrace();
                        }
                        downloadModel.putExtra("extra.download.pace.trace", pageTrace);
                        // Posts the new download, with its page trace attached, on the RxBus tag
                        // for user download clicks.
                        RxBus.get().post("tag.user.dowload.click", downloadModel);
                    }
                    String tipInfo;
                    // isApp chooses between the host-app title and the game download title.
                    if (isApp) {
                        tipInfo = context.getString(R.string.webview_youxihe_download_dialog_title);
                    } else {
                        tipInfo = context.getString(R.string.webview_game_download_dialog_title);
                    }
                    showDownloadDialog(context, tipInfo);
                }
            });
        }
    }

    /**
     * 打开下载管理
     */
    private void openDownloadManager(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.download", 0);
        // Opens the download manager screen through RouteManager using only the Context.
        RouteManager.getInstance().openDownloadManager(context);
    }
}
