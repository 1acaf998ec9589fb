/*
 * Tracks the newcomer download task by keeping a persisted list of game package names and asking
 * the download manager whether any of them has reached an installed state. saveDownloadPackage
 * grows the list, isFinish scans it and remembers the first installed package, and getParam builds
 * the request parameter from that remembered package, so isFinish has to run before getParam. The
 * task id is mirrored into Config so getTaskId can recover it.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import android.text.TextUtils;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.ArrayList;

/**
 * 新手福利-下载游戏
 */
public class NewcomerDownloadTask extends NewcomerTask{
    /** 持久化 : 下载任务的游戏包名列表 Key */
    public static final String NEWCOMER_BOON_TASK_DOWNLOAD = "pref.newcomer.boon.task.download";
    public static final String NEWCOMER_BOON_TASK_DOWNLOAD_ACTION_MARK = "pref.newcomer.boon.task.download.action.mark";
    protected static NewcomerDownloadTask mInstance = null;
    /**记录已完成下载包名*/
    private String finishedPackage;

    public NewcomerDownloadTask(String taskId){
        super(taskId);
    }

    /**
     * 任务是否完成
     */
    @Override
    public boolean isFinish(){
        boolean success = false;
        ArrayList<String> downloadedPacks = (ArrayList) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_DOWNLOAD);
        // A missing list means no package was ever saved, so the task cannot count as finished.
        if(downloadedPacks == null) return success;

        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            // Stops at the first installed package in saved order; for example, with [a, b] both
            // installed, a is recorded.
            for (String pack : downloadedPacks){
                DownloadModel downloadModel = downloadManager.getDownloadInfo(pack);
                // 下载状态为 5 或 11 时视为完成
                if (downloadModel != null && (downloadModel.getStatus() == DownloadStatus.Installed
                    || downloadModel.getStatus() == DownloadStatus.InstalledAndNoFile)) {
                    success = true;
                    finishedPackage = pack;
                    break;
                }
            }
        }

        return success;
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask() {
    }

    /** 获取请求param */
    @Override
    public String getParam() {
        // Passes finishedPackage, which is null until isFinish succeeds; the result is null
        // whenever getTaskId yields no id.
        return getDownloadParam(finishedPackage);
    }

    /** 本地保存需要下载的游戏包名 */
    public void saveDownloadPackage(String pack){
        ArrayList<String> downloadPackArr = (ArrayList) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_DOWNLOAD);
        if (downloadPackArr == null){
            downloadPackArr = new ArrayList<>();
        }
        // Keeps the list free of duplicates and writes the whole list back each time: saving a
        // into [a] leaves [a], and saving b gives [a, b].
        if (!downloadPackArr.contains(pack)){
           downloadPackArr.add(pack);
        }
        ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_DOWNLOAD, downloadPackArr);
    }

    /** 本地保存的下载游戏列表还没有数据 */
    public static boolean isTaskEmpty(){
        return ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_DOWNLOAD) == null;
    }


    /**
     * 获取下载游戏的params
     * @param downloadPackage 需要下载的游戏包名
     * @return 参数，taskId 为空时返回 null
     * */
    public String getDownloadParam(String downloadPackage){
        String downloadParams = null;
        // getTaskId falls back to the Config copy, so this still works after a restart once
        // setTaskId has run.
        if (!TextUtils.isEmpty(getTaskId())) {
            downloadParams = getParam(new String[]{"package"}, new String[]{downloadPackage}).toString();
        }
        return downloadParams;
    }

     @Override
     public void setTaskId(String taskId) {
         // Persists the id before the in-memory set so getTaskId can restore it when mTaskId is
         // empty.
         Config.setValue(PrefKey.NEWCOMER_BOON_TASK_DOWNLOAD_TASKID, taskId);
         super.setTaskId(taskId);
     }

     @Override
     public String getTaskId() {
         if (TextUtils.isEmpty(mTaskId)) {
             mTaskId = (String) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_DOWNLOAD_TASKID);
         }
         return mTaskId;
     }

     @Override
     public boolean isNeedActionMark() {
         return true;
     }

     @Override
     public String getActionMarkParams() {
         String params = null;
         //确保下载的包名列表不为空
         ArrayList<String> packNames = (ArrayList<String>) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_DOWNLOAD);
         if (packNames == null){
             return params;
         }

         String downloadParam = "";
         DownloadManager downloadManager = DownloadManager.getInstance();
         if (downloadManager != null){
             for (String pack : packNames) {
                 DownloadModel downloadModel = downloadManager.getDownloadInfo(pack);
                 if (downloadModel != null) {
                     // Any package the download manager has info for counts here, not only
                     // installed ones; for example, [a, b, c] with no info for b yields "a,c".
                     downloadParam += pack + ",";
                 }
             }
         }
         if (!TextUtils.isEmpty(downloadParam)){
             // Drops the trailing comma. If no package was known, the empty string is sent as the
             // package value.
             downloadParam = downloadParam.substring(0, downloadParam.length() - 1);
         }

         params = getParam(new String[]{"package"}, new String[]{downloadParam});
         return params;
     }
 }
