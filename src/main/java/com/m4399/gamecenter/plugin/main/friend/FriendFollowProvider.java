/*
 * Follows or unfollows one user with a single request and ignores the response body. The isFollow
 * flag chooses both the endpoint and the name of the id parameter. Callers set the flag and the id
 * before calling loadData.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class FriendFollowProvider extends NetworkDataProvider {

    private boolean isFollow;
    private String id;

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
        // Following sends the id as "ids"; unfollowing sends it as "uid". The "n" and "startKey"
        // paging fields are sent in both cases.
        params.put(isFollow ? "ids" : "uid", id);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        String url = "app/android/v2.1.1/friend-addfollow.html";
        // The flag defaults to false, so if setIsFollow is never called the request goes to the
        // remove endpoint.
        if (!isFollow) {
            url = "app/android/v2.1.1/friend-removefollow.html";
        }
        super.loadData(url, 2, loadPageListener);
    }
}
