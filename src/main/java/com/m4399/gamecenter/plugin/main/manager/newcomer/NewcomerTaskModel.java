/*
 * Holds the server's answer on whether newcomer benefits are shown and whether the task is
 * finished, parsed from the isShow and isFinish flags.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class NewcomerTaskModel extends ServerModel {
    /** 是否显示新手福利 */
    private boolean show ;
    /** 任务是否完成 */
    private boolean finish;

    public boolean isShow(){
        return show;
    }

    public boolean isFinish(){
        return finish;
    }

    @Override
    public void parse(JSONObject jsonObject){
        // Only the value 1 sets a flag; any other value gives false.
        show = JSONUtils.getInt("isShow", jsonObject) == 1;
        finish = JSONUtils.getInt("isFinish", jsonObject) == 1;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a parsed model is never treated as empty.
        return false;
    }

    @Override
    public void clear() {
        show = false;
        finish = false;
    }
}
