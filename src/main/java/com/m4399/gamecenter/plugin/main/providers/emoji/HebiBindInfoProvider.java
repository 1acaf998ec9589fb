/*
 * Requests binding information for the user attribute named by key, which is sent as "attr". The
 * whole response object is parsed into one reused UserProfileModel, and emptiness and clearing are
 * both delegated to that model.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.mycenter.UserProfileModel;

import org.json.JSONObject;

/**
 * 获取绑定信息
 */
public class HebiBindInfoProvider extends NetworkDataProvider implements IPageDataProvider {

    private UserProfileModel userProfileModel = new UserProfileModel();
    private String key;

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        userProfileModel.parse(jsonObject);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public UserProfileModel getUserProfileModel() {
        return userProfileModel;
    }

    protected void clearAllData() {
        userProfileModel.clear();
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // Sent even when setKey was never called, in which case the value is null.
        params.put("attr", key);
    }

    @Override
    public boolean isEmpty() {
        // Empty whenever the profile model reports itself empty, for example after clearAllData.
        return userProfileModel.isEmpty();

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.1/hebiUser-bindInfo.html", 1, listener);

    }

    protected int getApiType() {
        return 4;
    }
}
