/*
 * Sends a tracking report with the device udid, the platform user id and the content set earlier.
 * It uses a fixed absolute URL with its own query string, and the response is ignored. isEmpty
 * always reports false.
 */
package com.m4399.gamecenter.plugin.main.provider.trace;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 跟踪上报
 */

public class TraceReportProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Stays null until setContent runs and is sent as it stands.
     */
    private String content;

    public void setContent(String content){
        this.content = content;
    }

    @Override
    protected int getApiType() {
        return 5;
    }

    @Override
    protected void parseResponseData(JSONObject object){

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Both ids are read while the request is built, so they reflect the login state at send
        // time.
        String udid = UdidManager.getInstance().getUdid();
        String uid = UserCenterManager.getPtUid();
        params.put("udid", udid);
        params.put("uid", uid);
        params.put("content", content);
    }

    @Override
    public boolean isEmpty(){
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        // Unlike relative API paths, this is a full URL that already carries query parameters.
        super.loadData("http://stat.tracker.example/trace_app.jpg?refer=clan.message&action=receive", 1, pageEventListener);
    }
}
