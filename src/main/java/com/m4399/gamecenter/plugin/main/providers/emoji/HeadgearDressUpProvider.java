/*
 * Sends a dress-up request for the icon frame id set through setIconFrameId and reads back whether
 * that frame has expired. Set the id before calling loadData, because buildRequestParams reads the
 * field when the request is built. getIconOutDate reports the flag from the latest response, and
 * clearAllData resets it to false.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class HeadgearDressUpProvider extends NetworkDataProvider {
    private int iconFrameId;
    private boolean iconOutDate;

    public HeadgearDressUpProvider() {
    }


    public void setIconFrameId(int iconFrameId) {
        this.iconFrameId = iconFrameId;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    public boolean getIconOutDate() {
        return iconOutDate;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        // Only an "expired" value of exactly 1 counts as out of date, so 0 or any other number
        // leaves the flag false.
        iconOutDate = JSONUtils.getInt("expired", httpResult) == 1;
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("id", iconFrameId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        iconOutDate = false;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.1/headgear-dressUp.html", 2, l);
    }

}
