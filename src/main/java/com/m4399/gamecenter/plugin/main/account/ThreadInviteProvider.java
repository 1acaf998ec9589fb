/*
 * Sends a forum thread invite to the user whose id was set with setPtUid. That id goes out as the
 * "iuid" parameter. No response data is parsed or stored.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class ThreadInviteProvider extends NetworkDataProvider implements IPageDataProvider {

    private String ptUid;

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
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
        // Always true; no response data is stored, so this provider never reports content.
        return true;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // The value set through setPtUid goes out under the key "iuid".
        params.put("iuid", ptUid);
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/forums/android/v2.0/thread-invite.html", 2, loadPageEventListener);
    }
}
