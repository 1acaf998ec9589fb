/*
 * Sends a create-family request built from the values given to the setters and, on success,
 * records the new family in UserCenterManager. Callers set name, description, icon URL, tag ids
 * and game ids before loadData. buildRequestParams copies these values into the request as they
 * stand, so any that were never set go out as null. parseResponseData then reads back the new id
 * and logo, which getId and getIconUrl expose.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;

import org.json.JSONObject;

/**
 * @describe 乐园创建接口
 */
public class CreateFamilyProvider extends NetworkDataProvider {

    private String name;
    private String desc;
    private String tagIds;
    private String gameIds;
    private String iconUrl;
    private int id;


    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }


    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }


    public int getId() {
        return id;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Parsed before the UserCenterManager calls, so setFamilyId receives the id of the family
        // just created.
        this.id = JSONUtils.getInt("id", jsonObject);
        // Overwrites the icon URL given through setIconUrl with the server's logo value, so
        // getIconUrl after a load returns what the server stored.
        this.iconUrl = JSONUtils.getString("logo", jsonObject);
        // 创建者成为该乐园的管理员（等级 20）
        UserCenterManager.setFamilyId(id);
        UserCenterManager.setFamilyAdminLevel(FamilyMemberModel.CHIEF);
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("name", name);
        params.put("desc", desc);
        params.put("logo", iconUrl);
        params.put("gameIds", gameIds);
        params.put("tagIds", tagIds);
    }


    /**
     * Never reports empty, since this request yields only an id and a logo rather than a list.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        name = "";
        desc = "";
        iconUrl = "";
        gameIds = "";
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.1/index-create.html", 2, presenter);
    }
}
