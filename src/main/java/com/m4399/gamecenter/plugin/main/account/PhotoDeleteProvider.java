/*
 * Asks the server to delete the photos named by an ids string set with setIds. The string is sent
 * unchanged as the only parameter, and the response, clearing and emptiness checks do nothing.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class PhotoDeleteProvider extends NetworkDataProvider {

    /**
     * Passed through as one string; any list format is the caller's to build.
     */
    private String ids;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public boolean isEmpty() {
        // Always false, so a successful delete is never treated as an empty result.
        return false;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("ids", ids);
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.1/photo-delete.html", 2, loadPageEventListener);
    }
}
