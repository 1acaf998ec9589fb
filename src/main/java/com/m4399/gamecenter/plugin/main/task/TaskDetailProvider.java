/*
 * Loads the details of one task, filling a single reused TaskModel and a summary URL. setTaskId
 * must be called before loading. buildRequestParams sends the id, the device's unique id, and a
 * signature computed natively from both plus the user id. isEmpty delegates to the model, and
 * clearAllData clears the model in place instead of replacing it, so a reference obtained from
 * getTaskModel stays the same object.
 */
package com.m4399.gamecenter.plugin.main.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;

import org.json.JSONObject;

public class TaskDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    private TaskModel taskModel = new TaskModel();
    private String taskId;
    private String summaryUrl;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSummaryUrl() {
        return summaryUrl;
    }

    public TaskModel getTaskModel() {
        return taskModel;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        taskModel.parse(jsonObject);
        summaryUrl = JSONUtils.getString("summary_url", jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("taskId", taskId);
        params.put("deviceId", Config.getValue(SysConfigKey.UNIQUEID));
        String ptUid = UserCenterManager.getPtUid();
        String uid = TextUtils.isEmpty(ptUid) ? "0" : ptUid;
        // String.valueOf turns a null config value into the text "null" instead of throwing.
        String uniqId = String.valueOf((Object) Config.getValue(SysConfigKey.UNIQUEID));
        // The signed string is unique id, then uid, then taskId. With unique id U, ptUid P and
        // task T the input is U+P+T; with a blank ptUid it is U+"0"+T.
        uid += taskId;
        uid = uniqId + uid;
        String sign = AppNativeHelper.getServerApi(uid);
        params.put("sign", sign);
    }

    @Override
    public boolean isEmpty() {
        return taskModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        summaryUrl = "";
        taskModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("service/android/v1.0/task-detail.html", 1, loadPageEventListener);
    }
}
