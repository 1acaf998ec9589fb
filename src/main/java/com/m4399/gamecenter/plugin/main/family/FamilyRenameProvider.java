package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 家族更名Provider
 */
public class FamilyRenameProvider extends NetworkDataProvider implements IPageDataProvider {
    private String newName;
    private int clanID;
    public void setNewName(String newName){
        this.newName = newName;
    }
    public void setClanID(int clanID){
        this.clanID = clanID;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject pageData) {

    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("name", newName);
        arrayMap.put("clanId", clanID);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/admin-rename.html", 2, listener);
    }
}
