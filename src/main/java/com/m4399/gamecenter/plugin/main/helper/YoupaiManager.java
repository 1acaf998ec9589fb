/*
 * Launches the companion live-streaming app with package "com.m4399.youpai", or gets it onto the
 * device when it is missing. If it is installed, openYoupai shows a loading dialog for about a
 * second while starting the app through a deep link that carries the login state, and falls back
 * to a plain launch. If it is not installed, a finished download is installed directly. Otherwise,
 * after a network check and a confirmation on non-Wi-Fi connections, game info for the package is
 * loaded and shown in a download dialog held in a static field that destroy clears.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.install.ApkInstaller;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.provider.GameInfoProvider;
import com.m4399.gamecenter.plugin.main.views.youpaidownload.YoupaiDownloadDialog;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class YoupaiManager {
    /**
     * Created on the first successful info load and reused afterwards, still bound to the context
     * it was first built with.
     */
    private static YoupaiDownloadDialog youpaiDialog;

    /**
     * 打开Youpai直播，未安装时安装或下载
     */
    public static void openYoupai(final Context context) {
        if (ApkInstallHelper.checkInstalled("com.m4399.youpai")) {
            final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(context);
            loadingDialog.show();
            // isLogin is set to 1 when a user is logged in and to 0 otherwise.
            String url = "youpai4399://openlive?isLogin=";
            if (UserCenterManager.isLogin()) {
                url += "1";
            } else {
                url += "0";
            }
            Intent intent = new Intent("com.m4399.youpai.intent.action.MAIN", Uri.parse(url));
            // queryIntentActivities checks whether any activity handles this action and URI; if
            // none does, the app is started by package name instead.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list.size() != 0) {
                context.startActivity(intent);
            } else {
                ApkInstallHelper.startApp(context, "com.m4399.youpai");
            }
            // Closes the loading dialog on the main thread after 1000 ms, whichever launch path
            // was taken.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long value) {
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            // installDownloadedYoupai returns false when no completed download exists, and only
            // then is a download started.
            if (!installDownloadedYoupai()) {
                downloadYoupai(context);
            }
        }
    }

    /**
     * 检查网络后下载Youpai，非Wi-Fi时先确认
     *
     * @param context 上下文信息
     */
    private static void downloadYoupai(final Context context) {
        // Without a network the user gets a toast and nothing else happens.
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(context, R.string.network_error);
            return;
        }
        boolean isWifi = NetworkStatusManager.checkIsWifi();
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo("com.m4399.youpai");

        //非Wi-Fi提示用户进行下载操作
        if (!isWifi && (downloadModel == null)) {
            MessageDialog downloadErrorDialog = new MessageDialog(context);
            downloadErrorDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            downloadErrorDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // The right button starts the download; the left one only cancels.
                    startYoupaiDownload(context);
                    return DialogResult.OK;
                }
            });
            downloadErrorDialog
                    .show(R.string.download_hint_game_down_remind_head,
                            R.string.download_youpai_with_mobile_net,
                            R.string.cancel,
                            R.string.download_hint_continue_download);
        } else {
            startYoupaiDownload(context);
        }
    }

    /**
     * 请求Youpai的游戏信息并显示下载弹窗
     *
     * @param context 上下文信息
     */
    private static void startYoupaiDownload(final Context context) {
        final GameInfoProvider provider = new GameInfoProvider();
        provider.setPackageName("com.m4399.youpai");
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // bindView runs on every load, so a reused dialog shows the latest game info.
                if (youpaiDialog == null) {
                    youpaiDialog = new YoupaiDownloadDialog(context);
                }
                youpaiDialog.bindView(provider.getGameInfoModel());
                youpaiDialog.show();
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject error) {

            }
        });
    }

    /**
     * 安装已下载的Youpai
     *
     * @return 是否已下载完成并开始安装
     */
    private static boolean installDownloadedYoupai() {
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo("com.m4399.youpai");
        // A record, an existing file and a Success status are all required; otherwise the method
        // returns false so the caller downloads.
        if ((downloadModel != null)
                && (new File(downloadModel.getFileName()).exists())
                && (downloadModel.getStatus() == DownloadStatus.Success)) {
            ApkInstaller.installAllApk(downloadModel.getFileName());
            return true;
        }
        return false;
    }

    public static void destroy() {
        // Drops the static reference so the dialog and its context can be collected; it does not
        // dismiss the dialog.
        if (youpaiDialog != null) {
            youpaiDialog = null;
        }
    }
}
