/*
 * Sets the star mark on one followed user with a single request and ignores the response body.
 * Callers set the uid and the star value first. The request sends them as "followedUid" and
 * "star".
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class FriendStarProvider extends NetworkDataProvider {

    private int star;
    private String uid;

    /**
     * Returns API type 3, where the other friend providers here return 4.
     */
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Both values are sent as they are. The star defaults to 0 and the uid to null if their
     * setters are never called.
     */
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("followedUid", uid);
        params.put("star", star);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        String url = "app/user/v3.0/friend-setStar.html";
        super.loadData(url, 1, loadPageListener);
    }
}
