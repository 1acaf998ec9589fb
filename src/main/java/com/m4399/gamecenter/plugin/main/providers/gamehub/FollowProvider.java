/*
 * Sends a follow request for a game hub or forum and keeps the server reply in one
 * GameHubFollowResultModel. Callers set the ids, install flag and op through the setters, then
 * call loadData. buildRequestParams turns whatever is set into request parameters, and
 * parseResponseData fills the result model that getFollowResult exposes. clearRequestParams puts
 * the inputs back to their unset values between requests.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubFollowResultModel;

import org.json.JSONObject;

/**
 * 游戏圈关注Provider
 *
 */

public class FollowProvider extends NetworkDataProvider {

    private int hubId;
    private int forumId;
    private String op;
    private String install;
    private GameHubFollowResultModel followResult = new GameHubFollowResultModel();

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
       followResult.parse(data);
    }

    /**
     * Zero ids and empty strings are exactly what buildRequestParams treats as unset, so after
     * this call only op is sent, as "0".
     */
    public void clearRequestParams(){
        hubId = 0;
        forumId = 0;
        op = "";
        install = "";
    }
    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Each optional field is added only when it is set. For example, hubId 12, forumId 0,
        // install "1" and op null give id=12, installed="1" and op="0".
        if (hubId != 0) {
            params.put("id",hubId);
        }

        if (forumId != 0) {
            params.put("forumsId",forumId);
        }

        if (!TextUtils.isEmpty(install)) {
            params.put("installed",install);
        }
        if (!TextUtils.isEmpty(op)) {
            params.put("op",op);
        }
        else{
            params.put("op","0");
        }
    }

    @Override
    public boolean isEmpty() {
        return followResult.isEmpty();
    }

    @Override
    protected void clearAllData() {
        followResult.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v2.0/follow-quan.html", 2, listener);
    }



    public void setHubId(int hubId) {
        this.hubId = hubId;
    }

    public void setForums(int forumId) {
        this.forumId = forumId;
    }

    public void setInstall(String install) {
        this.install = install;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public GameHubFollowResultModel getFollowResult() {
        return followResult;
    }

    public String getGameHubOpt() {
        return op;
    }
}
