/*
 * Submits a moderator application for one forum. Callers fill in the forum id and the four text
 * fields through the setters, then call loadData, which sends them with method code 2, the code
 * RawJsonProvider uses for any method other than "get". The reply body is not kept:
 * parseResponseData and clearAllData do nothing, and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 申请版主Provider
 *
 */

public class ModeratorApplyProvider extends NetworkDataProvider {

    private int forumId;
    private String onlineDuration;
    private String age;
    private String qq;
    private String applyReason;

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setOnlineDuration(String onlineDuration) {
        this.onlineDuration = onlineDuration;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // The field names differ from the request keys: forumId is sent as "forumsId",
        // onlineDuration as "onlineTime" and applyReason as "desc".
        params.put("forumsId",forumId);
        params.put("onlineTime",onlineDuration);
        params.put("age",age);
        params.put("qq",qq);
        params.put("desc",applyReason);

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v2.1.1/thread-applyModerator.html", 2, listener);
    }


}
