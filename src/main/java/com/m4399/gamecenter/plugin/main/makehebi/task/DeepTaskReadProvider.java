/*
 * Sends a single request with no parameters to the taskDownload-setDeepTaskRead endpoint and
 * ignores its body, so callers learn only success or failure through the listener.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 已读深度任务提醒
 *
 */
public class DeepTaskReadProvider extends NetworkDataProvider {
    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {

    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
    }

    /**
     * Always false, so a successful response is never treated as empty even though nothing is
     * parsed.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/taskDownload-setDeepTaskRead.html", 1, listener);
    }
}
