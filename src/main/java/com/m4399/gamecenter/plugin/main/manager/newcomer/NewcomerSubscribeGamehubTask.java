/*
 * Tracks the newcomer task of subscribing to a game hub. saveGamehubId builds a persisted list of
 * eligible hub ids. setId accepts an id only if it is in that list, storing it in Config as the
 * current hub and queuing it for an action mark. isFinish and getParam both read that stored id,
 * while getActionMarkParams drains the queue into one comma-joined parameter. The task id is
 * mirrored into Config for getTaskId to recover.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.ArrayList;

/**
 * 新手福利-订阅圈子
 */
public class NewcomerSubscribeGamehubTask extends NewcomerTask{

    /** 持久化 : 存储圈子id列表 Key */
    public static final String NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB = "pref.newcomer.boon.task.subscribe.gamehub";
    /** 持久化 : 待上报的圈子id列表 Key */
    public static final String NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_ACTION_MARK = "pref.newcomer.boon.task.subscribe.gamehub.action.mark";

    protected static NewcomerSubscribeGamehubTask mInstance = null;

    public NewcomerSubscribeGamehubTask(String taskId){
        super(taskId);
    }

    /** 是否完成任务 */
    @Override
    public boolean isFinish(){
        String id = (String) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_QUANID);
        // An empty id and the string "0" both count as not subscribed.
        return !TextUtils.isEmpty(id) && !"0".equals(id);
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask(){
    }


    /** 获取请求param */
    @Override
    public String getParam() {
        // Sends whichever id setId stored last.
        return super.getParam(new String[]{"quanId"}, new String[]{(String) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_QUANID)});
    }

    /**
     * 圈子id在本地保存的列表中时，存储该圈子id，并记入 action mark 以后上报用
     * @param gamehubId 圈子id
     * */
    public static void setId(String gamehubId){
        if (!TextUtils.isEmpty(gamehubId)){
            ArrayList<String> gamehubIds = (ArrayList<String>) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB);
            // Ids not saved first through saveGamehubId are ignored, so saveGamehubId must run
            // before setId for an id to count.
            if(gamehubIds != null && gamehubIds.contains(gamehubId)){
                Config.setValue(PrefKey.NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_QUANID, gamehubId);
                saveActionMark(gamehubId);
            }
        }
    }

    /**
     * 存入待上报的圈子id，在 getActionMarkParams 中被清空
     * */
    private static void saveActionMark(String markParam){
        ArrayList<String> markGamehubIds = (ArrayList<String>) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_ACTION_MARK);
        if (markGamehubIds == null){
            markGamehubIds = new ArrayList<>();
        }
        // Queues each id once, so repeated subscriptions to the same hub before a drain add
        // nothing.
        if (!markGamehubIds.contains(markParam)){
            markGamehubIds.add(markParam);
        }
        ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_ACTION_MARK, markGamehubIds);
    }

    /**
     * 返回缓存的待上报圈子id参数，并清空缓存
     */
    @Override
    public String getActionMarkParams(){
        String params = null;

        ArrayList<String> gamehubIds = (ArrayList<String>) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_ACTION_MARK);
        if (gamehubIds == null || gamehubIds.isEmpty()){
            return null;
        } else {
            String ids = "";
            // Joins without a trailing separator; for example, [12, 34] becomes "12,34".
            for(int i = 0; i < gamehubIds.size(); i++){
                ids += gamehubIds.get(i);
                if (i + 1 != gamehubIds.size()){
                    ids += ",";
                }
            }
            // Reading drains the queue by storing an empty list, so a second call returns null
            // until setId queues another id.
            ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_ACTION_MARK, new ArrayList<String>());
            params = super.getParam(new String[]{"quanId"}, new String[]{ids});
        }

        return params;
    }

    /**
     * 本地保存圈子id
     * @param gamehubId 圈子id
     */
    public void saveGamehubId(String gamehubId){
        ArrayList<String> gamehubIds = (ArrayList<String>) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB);
        if (gamehubIds == null){
            gamehubIds = new ArrayList<>();
        }
        // Duplicates are skipped, and the full list is rewritten on each save.
        if (!gamehubIds.contains(gamehubId)){
            gamehubIds.add(gamehubId);
        }
        ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB, gamehubIds);
    }

    /** 本地保存的圈子id列表还没有数据 */
    public static boolean isTaskEmpty(){
        // True only while nothing has been stored under the key.
        return ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB) == null;
    }

    @Override
    public void setTaskId(String taskId) {
        Config.setValue(PrefKey.NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_TASKID, taskId);
        super.setTaskId(taskId);
    }

    @Override
    public String getTaskId() {
        // Falls back to the Config copy written by setTaskId when the field is empty.
        if (TextUtils.isEmpty(mTaskId)) {
            mTaskId = (String) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_TASKID);
        }
        return mTaskId;
    }

    @Override
    public boolean isNeedActionMark() {
        return true;
    }
}
