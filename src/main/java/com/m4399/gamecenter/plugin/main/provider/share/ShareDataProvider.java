/*
 * Fetches the share content for one feature. The caller first sets the share type and the feature
 * id. loadData then requests the share endpoint with those values and the device's unique id. A
 * non-null response is parsed into a new ShareDataModel, which getShareDataModel returns.
 */
package com.m4399.gamecenter.plugin.main.provider.share;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;

import org.json.JSONObject;

public class ShareDataProvider extends NetworkDataProvider {

    private ShareDataModel shareDataModel;
    private String shareFeatures;
    private int featuresId;

    public void setShareFeatures(String shareFeatures) {
        this.shareFeatures = shareFeatures;
    }

    public void setFeaturesId(int featuresId) {
        this.featuresId = featuresId;
    }

    public ShareDataModel getShareDataModel() {
        return shareDataModel;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // On a null response the previous model stays in place, so getShareDataModel keeps
        // returning null until the first non-null response is parsed.
        if (data == null)
            return;
        shareDataModel = new ShareDataModel();
        shareDataModel.parse(data);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // deviceId comes from the stored unique-id config value. id and type are sent exactly as
        // set, so they fall back to 0 and null if the setters were never called.
        String uniqueid = Config.getValue(SysConfigKey.UNIQUEID);
        params.put("deviceId", uniqueid);
        params.put("id", featuresId);
        params.put("type", shareFeatures);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so this provider never reports itself as empty, not even before any
        // response.
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.1/event-share.html", 1, listener);
    }
}
