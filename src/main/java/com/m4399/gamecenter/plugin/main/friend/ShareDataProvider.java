/*
 * Fetches the share-to-friend configuration with one request that has no parameters. The whole
 * response object is kept as is and returned by getShareDataModel.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class ShareDataProvider extends NetworkDataProvider {
    /**
     * Starts as an empty object, so callers get a non-null value even before any load.
     */
    private JSONObject shareDataModel = new JSONObject();

    @Override
    public boolean isEmpty() {
        // Reports empty only after a parse has stored a null response. The initial empty object
        // counts as not empty.
        return shareDataModel == null;
    }

    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener loadingListener) {
        String url = "user/sns/box/android/v1.0/config-shareToFriend.html";
        super.loadData(url, 1, loadingListener);
    }

    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        shareDataModel = jsonObject;
    }

    protected void buildRequestParams(String url, ArrayMap paramMap) {

    }

    public JSONObject getShareDataModel() {
        return shareDataModel;
    }
}
