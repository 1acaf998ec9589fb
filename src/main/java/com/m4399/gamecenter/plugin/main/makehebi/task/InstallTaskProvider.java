/*
 * Reports an installed package to the taskDownload-install endpoint; the response body is not
 * read, so the listener only signals the outcome.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 安装任务
 *
 */
public class InstallTaskProvider extends NetworkDataProvider {
    private String packageName;

    /**
     * Must be called before loadData, because buildRequestParams reads the field at request time;
     * if it was never set, the package parameter is null.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {

    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
        params.put("package", packageName);
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/taskDownload-install.html", 1, listener);
    }
}
