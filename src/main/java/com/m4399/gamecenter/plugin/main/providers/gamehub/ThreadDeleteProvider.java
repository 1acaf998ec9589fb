/*
 * Sends a request to delete one thread, with threadId, forumsId and quanId passed exactly as set
 * and request method code 2. No response data is parsed or kept, so isEmpty stays false and
 * clearAllData has nothing to clear. getThreadId returns the id that was set.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 删除帖子Provider
 *
 */

public class ThreadDeleteProvider extends NetworkDataProvider {

    /**
     * Ids are kept as strings and put into the request unchanged.
     */
    private String threadId;
    private String quanId;
    private String forumsId;


    @Override
    protected int getApiType() {
        return 3;
    }

    /**
     * The response carries nothing that is kept.
     */
    @Override
    protected void parseResponseData(JSONObject data) {

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Ids that were never set go out as null, and nothing here checks them.
        params.put("threadId", threadId);
        params.put("forumsId", forumsId);
        params.put("quanId", quanId);
    }

    @Override
    public boolean isEmpty() {
        // Always false, since no data is held.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.0/thread-delete.html", 2, listener);
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    /**
     * The id is still held after a load, since clearAllData resets nothing.
     */
    public String getThreadId() {
        return this.threadId;
    }

    public void setQuanId(String id) {
        this.quanId = id;
    }

    public void setForumsId(String id) {
        this.forumsId = id;
    }
}
