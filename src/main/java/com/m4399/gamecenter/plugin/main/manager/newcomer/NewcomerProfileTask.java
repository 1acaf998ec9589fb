/*
 * Newcomer profile task that counts as finished only when the nickname, birthday, sex and address
 * flags in Config are all true.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

/**
 * 新手福利-完善个人信息
 */
public class NewcomerProfileTask extends NewcomerTask{
    protected static NewcomerProfileTask mInstance = null;

    public NewcomerProfileTask(String taskId){
        super(taskId);
    }

    /** 是否完成任务 */
    @Override
    public boolean isFinish(){
        // The && chain stops at the first false flag, so the keys after it are not read.
        return (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN_NICK)
                && (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN_BIRTHDAY)
                && (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN_SEX)
                && (boolean) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_LOGIN_ADDRESS);
    }

    /** 完成任务时做的事情 */
    @Override
    public void finishTask(){
    }

}
