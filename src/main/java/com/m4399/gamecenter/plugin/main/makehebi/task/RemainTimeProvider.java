/*
 * Asks the taskDownload-downloadCheck endpoint for the remaining time and keeps the response's
 * remain value for getRemainTime; no parameters are sent.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 获取剩余时长
 *
 */
public class RemainTimeProvider extends NetworkDataProvider {
    private int remainTime;

    public int getRemainTime() {
        return remainTime;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        remainTime = JSONUtils.getInt("remain", responseData);
    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
    }

    /**
     * remainTime is not reset here, so it keeps the last parsed value until another response
     * replaces it.
     */
    @Override
    protected void clearAllData() {
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a response is never reported as empty.
        return false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/taskDownload-downloadCheck.html", 1, listener);
    }
}
