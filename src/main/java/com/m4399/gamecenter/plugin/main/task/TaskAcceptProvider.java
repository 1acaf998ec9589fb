/*
 * Sends a signed request that accepts or acts on one task, then reads back the task's title and
 * the coin, experience and level values the server returns. Callers must set the task id and
 * action before loading: isEmpty reports empty when either is blank, and buildSignRequestParams
 * copies both into the request along with device identifiers and the user's ptUid. clearAllData
 * resets inputs and results alike, so the id and action have to be set again before the next load.
 */
package com.m4399.gamecenter.plugin.main.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class TaskAcceptProvider extends SignDataProvider {

    private String taskId;
    private String taskAction;
    private String taskName;
    private int taskCoin;
    private int taskExp;
    private int level;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskAction(String taskAction){
        this.taskAction = taskAction;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskCoin() {
        return taskCoin;
    }

    public int getTaskExp() {
        return taskExp;
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        taskName = JSONUtils.getString("title", jsonObject);
        // The response field "hebi" fills taskCoin, which getTaskCoin exposes.
        taskCoin = JSONUtils.getInt("hebi", jsonObject);
        taskExp = JSONUtils.getInt("exp", jsonObject);
        level = JSONUtils.getInt("level", jsonObject);
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        params.put("taskId", taskId);
        params.put("action", taskAction);
        params.put("androidId", DeviceUtils.getAndroidId());
        params.put("deviceId", (String) Config.getValue(SysConfigKey.UNIQUEID));
        params.put("imsi", DeviceUtils.getImsi());
        params.put("mac", DeviceUtils.getWifiMacAddress());
        String ptUid = UserCenterManager.getPtUid();
        // A null or empty ptUid is sent as "0", so the ptUid parameter is always present and
        // non-empty.
        String uid = TextUtils.isEmpty(ptUid) ? "0" : ptUid;
        params.put("ptUid", uid);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(taskId) || TextUtils.isEmpty(taskAction);
    }


    @Override
    protected void clearAllData() {
        this.taskId = "";
        this.taskName = "";
        this.taskAction = "";
        this.taskCoin = 0;
        this.taskExp = 0;
        this.level = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("service/android/v1.0/task-accept.html", 1, loadPageEventListener);
    }
}
