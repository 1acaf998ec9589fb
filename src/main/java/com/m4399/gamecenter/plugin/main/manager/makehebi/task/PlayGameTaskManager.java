/*
 * Starts a task request through InstallTaskProvider for a downloaded package. It does so only when
 * the device has a SIM card and the package's download record carries a trace containing the task
 * marker text. On failure, it shows a toast. isFilter() is the inverse of isDownloadInfoValid(),
 * except that a missing download record returns false from both.
 */
package com.m4399.gamecenter.plugin.main.manager.makehebi.task;

import android.text.TextUtils;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.makehebi.task.InstallTaskProvider;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class PlayGameTaskManager {
    private static PlayGameTaskManager INSTANCE;

    public boolean isDownloadInfoValid(String pkg) {
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(pkg);
        if(downloadInfo == null)
            return  false;
        // The trace is read from the download's extras under a fixed key and cast to String; the
        // package qualifies only when the trace contains the marker text.
        String trace = (String)downloadInfo.getExtra("extra.download.pace.trace");
        return !TextUtils.isEmpty(trace) && trace.contains("试玩游戏赚盒币");
    }

    public boolean isFilter(String pkg) {
        DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(pkg);
        if(downloadInfo == null)
            return  false;
        String trace = (String)downloadInfo.getExtra("extra.download.pace.trace");
        if(TextUtils.isEmpty(trace)) {
            return true;
        }else if(trace.contains("试玩游戏赚盒币")){
            return false;
        } else {
            return true;
        }
    }

    public boolean hasSimCard() {
        return DeviceUtils.hasSimCard(BaseApplication.getApplication());
    }

    public void activePlayGameTask(String pkg) {
        // Both conditions must hold before any request is made; otherwise the call silently does
        // nothing.
        if(!hasSimCard() || !isDownloadInfoValid(pkg))
            return;
        InstallTaskProvider provider = new InstallTaskProvider();
        provider.setPackageName(pkg);
        ILoadPageEventListener iLoadPageEventListener = new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessageBoxContent,
                                  int errorType, JSONObject errorResult) {
                // Error code 811 shows a fixed string resource, and every other failure shows the
                // server's message box text; before and success do nothing.
                if (errorCode == 811) {//试玩赚盒币任务提示
                    ToastUtils.showToast(PluginApplication.getApplication(),
                            R.string.make_hebi_recommend_download_num_limit);
                } else {
                    ToastUtils.showToast(PluginApplication.getApplication(), errorMessageBoxContent);
                }
            }
        };
        provider.loadData(iLoadPageEventListener);
    }

    public static PlayGameTaskManager getInstance() {
        // Lazy creation is synchronized on the class, so concurrent first calls create only one
        // instance.
        synchronized (PlayGameTaskManager.class) {
            if(INSTANCE == null)
                INSTANCE = new PlayGameTaskManager();
        }
        return INSTANCE;
    }
}
