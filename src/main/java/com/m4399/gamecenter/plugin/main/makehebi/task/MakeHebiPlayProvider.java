/*
 * Reports play progress for one task to the taskDownload-play endpoint, sending the task id in
 * plain form and again inside an encoded token; the response body is ignored.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 金蓓赚取玩游戏时长上报
 *
 */
public class MakeHebiPlayProvider extends NetworkDataProvider {
    private int makeHebiTaskId;

    public void setMakeHebiTaskId(int makeHebiTaskId) {
        this.makeHebiTaskId = makeHebiTaskId;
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
        params.put("taskId", makeHebiTaskId);
        try {
            String udid = UdidManager.getInstance().getUdid();
            // The token is the task id followed directly by the UDID (id 12 and udid abc give
            // "12abc"), passed through AppNativeHelper.desCbcEncrypt and then URL-encoded as
            // UTF-8. If any step throws, the trace is printed and t is left out, while taskId is
            // still sent.
            params.put("t", URLEncoder.encode(AppNativeHelper.desCbcEncrypt(makeHebiTaskId + udid), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        super.loadData("service/android/v1.0/taskDownload-play.html", 1, listener);
    }
}
