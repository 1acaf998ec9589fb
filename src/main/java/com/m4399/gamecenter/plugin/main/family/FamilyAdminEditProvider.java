package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 修改家族描述、家族标签、家族游戏、家族Logo的Provider
 */
public class FamilyAdminEditProvider extends NetworkDataProvider {

    /**
     * 家族描述
     */
    public final static String TYPE_DESC_CHANGE = "desc";

    /**
     * 家族游戏
     */
    public final static String TYPE_GAME_CHANGE = "gameIds";

    /**
     * 家族标签
     */
    public final static String TYPE_TAG_CHANGE = "tagIds";


    /**
     * 家族Logo
     */
    public final static String TYPE_LOGO_CHANGE = "logo";
    private String type;
    private String value;


    public void setType(String type) {
        this.type = type;
    }


    public void setValue(String value) {
        this.value = value;

    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {

    }

    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("clanId", UserCenterManager.getFamilyId());
        params.put(type,value);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/admin-edit.html", 2, listener);
    }
}
