/*
 * Newcomer share task whose completion is read from one Config flag; finishTask passes that same
 * key to the base class's finishTask(String).
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

/**
 * 新手福利-活动分享
 */
public class NewcomerShareTask extends NewcomerTask{
    protected static NewcomerShareTask mInstance = null;

    public NewcomerShareTask(String taskId){
        super(taskId);
    }

    /** 是否完成任务 */
    @Override
    public boolean isFinish(){
        return (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_SHARE_ACTIVITY);
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask(){
        finishTask(PrefKey.NEWCOMER_BOON_TASK_SHARE_ACTIVITY);
    }
}
