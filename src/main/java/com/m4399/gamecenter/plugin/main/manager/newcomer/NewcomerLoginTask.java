/*
 * Newcomer login task whose completion is a single Config flag: finishTask sets it to true and
 * isFinish reads it back.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

/**
 * 新手福利-登录
 */
public class NewcomerLoginTask extends NewcomerTask{
    protected static NewcomerLoginTask mInstance = null;

    public NewcomerLoginTask(String taskId){
        super(taskId);
    }

    /** 是否完成任务 */
    @Override
    public boolean isFinish(){
        return (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN);
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask(){
        Config.setValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN, true);
    }

}
