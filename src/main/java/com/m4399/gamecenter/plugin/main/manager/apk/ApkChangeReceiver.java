/*
 * Handles package-change broadcasts for apps other than this one. The package name is parsed from
 * the intent data, and the action decides what follows. An added package posts the intent on
 * RxBus; when the download manager has a record for it, the install tasks are checked. The
 * play-game task is then activated and the upgrade manager is told about the install. A removal
 * that is not part of a replacement posts the intent and reports the uninstall; a replacement does
 * nothing.
 */
package com.m4399.gamecenter.plugin.main.manager.apk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.manager.task.InstallParamsFactory;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;

import java.util.HashMap;

import timber.log.Timber;

public class ApkChangeReceiver {

    public static void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String scheme = intent.getDataString();
        Timber.d("Apk changed onReceive %s", scheme);
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // Takes the text after the first colon, so "package:com.example.game" yields
        // "com.example.game". With no colon, indexOf gives -1 and the whole string is kept.
        String packageName = scheme.substring((scheme.indexOf(":")) + 1);
        if (context.getPackageName().equals(packageName)) {
            return;
        }
        // EXTRA_REPLACING is true when a removal is part of an update; only the removal branch
        // reads it.
        boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            postApkChanged(intent);

            DownloadModel model = DownloadManager.getInstance().getDownloadInfo(packageName);
            if (model != null) {
                // The first task flag and an optional second one feed the install parameters;
                // absent flags become null.
                String[] taskFlag = TaskManager.getTaskFlag((String) model.getExtra("extra.download.task.flag"));
                HashMap<String, String> installMap;
                if (taskFlag != null && taskFlag.length > 0) {
                    installMap = InstallParamsFactory.createInstallParams(packageName, taskFlag[0], taskFlag.length > 1 ? taskFlag[1] : null);
                } else {
                    installMap = InstallParamsFactory.createInstallParams(packageName, null, null);
                }
                // MARKET downloads count as a game install and APP downloads as an app install.
                // install_apk is checked for every recorded download whatever its source.
                if (model.getSource() == DownloadSource.MARKET) {
                    //安装游戏的任务
                    TaskManager.getInstance().checkTask("install_game", installMap);
                } else if (model.getSource() == DownloadSource.APP) {
                    //安装应用的任务
                    TaskManager.getInstance().checkTask("install_app", installMap);
                }
                //安装apk的任务
                TaskManager.getInstance().checkTask("install_apk", installMap);
            }


            // 激活玩游戏任务
            PlayGameTaskManager.getInstance().activePlayGameTask(packageName);


            GameUpgradeManager.notifyInstalled(packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // 替换时不需要发送消息
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            //替换时不发送消息
            if (!isUpdate) {
                postApkChanged(intent);
                GameUpgradeManager.notifyUnInstalled(packageName, context);
            }
        }
    }

    /**
     * Subscribers to tag.apk.changed receive the raw broadcast intent.
     */
    private static void postApkChanged(Intent intent) {
        RxBus.get().post("tag.apk.changed", intent);
    }
}
