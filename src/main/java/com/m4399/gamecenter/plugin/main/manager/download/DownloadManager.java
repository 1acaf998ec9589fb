/*
 * Starts a game download from nothing but a package name. It first decides whether a download is
 * needed from the download library's record and the installed-app check. If one is needed, it
 * loads the game's details asynchronously through GameInfoProvider. It then builds a
 * DownloadAppListener for the returned model and invokes its click logic directly. A game whose
 * state is -1 gets a toast instead, and a failed details request ends with no feedback at all.
 */
package com.m4399.gamecenter.plugin.main.manager.download;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.provider.GameInfoProvider;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * DownloadManage
 */
public class DownloadManager {

    /**
     * @param packageName 下载
     * */
    public static void downloadGame(String packageName) {
        downloadGame(PluginApplication.getContext(), packageName);
    }

    /**
     * @param packageName 下载
     * */
    public static void downloadGame(Context context, String packageName) {
        // When isNeedDownload returns false the call does nothing, and no details request is made.
        if (isNeedDownload(packageName)) {
            downloadByPackageName(context, packageName);
        }
    }

    /**
     * @param packageName 是否需要下载
     * @return true or false
     * */
    public static boolean isNeedDownload(String packageName) {
        // Starts as false, so a record in any status other than Success, Installed or
        // InstalledAndNoFile never triggers a new download.
        boolean isNeedDownload = false;
        // Fully qualified because this class shares its simple name with the download library's
        // manager.
        DownloadModel info = com.m4399.download.DownloadManager.getInstance().getDownloadInfo(packageName);
        if (info != null) {
            // A finished download needs redoing only when its recorded file path is empty or the
            // file no longer exists on disk.
            if (info.getStatus() == DownloadStatus.Success) {
                isNeedDownload = TextUtils.isEmpty(info.getFileName()) || !new File(info.getFileName()).exists();
            } else if (info.getStatus() == DownloadStatus.Installed
                    || info.getStatus() == DownloadStatus.InstalledAndNoFile) {
                // Both conditions must hold: the app is not installed and the APK is gone. For
                // example, an uninstalled game whose APK is still on disk gives false.
                isNeedDownload = !ApkInstallHelper.checkInstalled(packageName) && (TextUtils.isEmpty(info.getFileName()) || !new File(info.getFileName()).exists());
            }
        } else {
            // With no download record at all, the package is fetched only when it is not
            // installed.
            isNeedDownload = !ApkInstallHelper.checkInstalled(packageName);
        }
        return isNeedDownload;
    }

    /**
     * 下载提交处理
     */
    private static void triggerDownload(Context context, GameModel gameModel) {
        DownloadAppListener downloadListener = new DownloadAppListener(context, gameModel, null);
        // A null view is passed so the listener's download logic runs without a real button having
        // been pressed.
        downloadListener.onClick(null);
    }

    /**
     * 根据包名下载游戏
     */
    private static void downloadByPackageName(final Context context, String packageName) {
        final GameInfoProvider gameInfoProvider = new GameInfoProvider();
        gameInfoProvider.setPackageName(packageName);
        gameInfoProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject httpHeaders) {
            }

            @Override
            public void onSuccess() {
                GameModel gameModel = gameInfoProvider.getGameInfoModel();
                // A state of -1 makes the toast the only result; any other state goes on to start
                // the download.
                if (gameModel.getGameState() == -1) {
                    ToastUtils.showToast(PluginApplication.getContext(), R.string.plugin_game_download_game_off);
                } else {
                    triggerDownload(context, gameModel);
                }
            }
        });
    }



}
