/*
 * Newcomer send-feed task whose completion is a Config flag. Every JSON object it builds also
 * carries the stored feed status as a string.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import org.json.JSONObject;

/**
 * 新手福利-发送动态
 */
public class NewcomerSendFeedTask extends NewcomerTask{
    protected static NewcomerSendFeedTask mInstance = null;

    public NewcomerSendFeedTask(String taskId){
        super(taskId);
    }

    /** 是否完成任务 */
    @Override
    public boolean isFinish(){
        return (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SEND_FEED);
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask(){
        finishTask(PrefKey.NEWCOMER_BOON_TASK_SEND_FEED);
    }

    @Override
    protected JSONObject getJsonObject(String[] keys, String[] values) {
        JSONObject jsonObject = super.getJsonObject(keys, values);
        // Adds feedStatus on top of the base object; for example, a stored status of 2 is written
        // as "2".
        JSONUtils.putObject("feedStatus", String.valueOf((int) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SEND_FEED_STATUS)), jsonObject);
        return jsonObject;
    }

    public static void setSendFeedStatus(int status){
        // Once status 1 is stored it is kept, and later calls with any other value are ignored.
        // Before that, each call overwrites the stored value.
        if (((int)Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SEND_FEED_STATUS)) != 1) {
            Config.setValue(PrefKey.NEWCOMER_BOON_TASK_SEND_FEED_STATUS, status);
        }
    }
}
