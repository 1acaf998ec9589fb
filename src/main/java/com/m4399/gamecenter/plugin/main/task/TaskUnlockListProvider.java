/*
 * Sends a signed request for the task unlock list, carrying the device's unique id and the user's
 * ptUid. It discards the response: parseResponseData reads nothing and clearAllData has nothing to
 * clear. isEmpty always returns false, so the provider never reports itself empty.
 */
package com.m4399.gamecenter.plugin.main.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class TaskUnlockListProvider extends SignDataProvider {

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        params.put("deviceId", (String) Config.getValue(SysConfigKey.UNIQUEID));
        String ptUid = UserCenterManager.getPtUid();
        // ptUid is sent exactly as returned, without the "0" substitution the other task requests
        // apply to a blank value.
        params.put("ptUid", ptUid);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("service/android/v1.0/task-unlockList.html", 1, loadPageEventListener);
    }
}
