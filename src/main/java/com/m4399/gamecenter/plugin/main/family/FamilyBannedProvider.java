/*
 * Mutes a member of a family or lifts a mute. setType selects both the endpoint and whether a
 * duration is sent. The family id and user id go out as clanId and ptUid in both cases, and
 * nothing is parsed from the response.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * @describe 工会/乐园禁言接口
 */
public class FamilyBannedProvider extends NetworkDataProvider {
    private String familyId;
    private String userId;
    private String duration;
    private String type;
    public static final String TYPE_SET = "type_set";
    public static final String TYPE_CANCEL = "type_cancel";

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("clanId", familyId);
        params.put("ptUid", userId);
        // Duration is sent only when muting. With TYPE_CANCEL or no type set, it is left out even
        // if setDuration was called.
        if (TYPE_SET.equals(type)) params.put("duration", duration);
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        // Follows the same test as the parameters: only TYPE_SET reaches the mute endpoint, and
        // everything else, null included, reaches the remove endpoint. This keeps the URL and the
        // duration parameter in agreement.
        super.loadData(TYPE_SET.equals(type)?"user/clan/box/android/v1.0/admin-Banned.html":"user/clan/box/android/v1.0/admin-removeBanned.html", 2, presenter);
    }

}
