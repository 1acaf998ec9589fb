/*
 * Base for newcomer reward tasks: each holds a server task id and its action string, and builds
 * both the JSON sent with requests and the JSON persisted in the task list. Subclasses decide how
 * a task is finished and whether it is done.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import org.json.JSONObject;

/**
 * 新用户赚金下的任务实体的基类
 */

public abstract class NewcomerTask {
    protected String mTaskId;            // 任务id
    protected String mTaskAction;        // 任务类型

    public NewcomerTask(String action) {
        this.mTaskAction = action;
    }

    public String getAction() {
        return mTaskAction;
    }

    public String getParam() {
        return getParam(null, null);
    }

    /**
     * Returns null when no task id is set; otherwise returns the JSON from getJsonObject.
     */
    public String getParam(String[] field, String[] values) {
        return TextUtils.isEmpty(getTaskId()) ? null : getJsonObject(field, values).toString();
    }

    /**
     * Request JSON uses "taskId" while toJsonObject uses "task_id"; extra fields are added only
     * when both arrays are non-null and of equal length, and a repeated name keeps its last value.
     */
    protected JSONObject getJsonObject(String[] field, String[] values) {
        JSONObject object = new JSONObject();
        JSONUtils.putObject("taskId", mTaskId, object);
        JSONUtils.putObject("action", mTaskAction, object);
        if (field != null && values != null && field.length == values.length) {
            int len = field.length;
            for (int i = 0; i < len; i++) {
                JSONUtils.putObject(field[i], values[i], object);
            }
        }

        return object;
    }

    /**
     * 转化成json
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        JSONUtils.putObject("task_id", mTaskId, object);
        JSONUtils.putObject("action", mTaskAction, object);
        return object;
    }

    /**
     * Marks completion by writing true to the given Config key.
     */
    public void finishTask(PrefKey key) {
        Config.setValue(key, true);
    }

    public abstract void finishTask();

    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }

    public String getTaskId() {
        return mTaskId;
    }

    /**
     * 是否需要回传行为标记
     * @return true 为需要回传
     */
    public boolean isNeedActionMark(){
        return false;
    }

    /**
     * 行为标记参数
     * @return 可为null
     */
    public String getActionMarkParams() {
        return null;
    }
    /**
     * 对应任务是否完成
     */
    public abstract boolean isFinish();
}
