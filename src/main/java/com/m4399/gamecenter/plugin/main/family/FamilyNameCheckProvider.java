package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 检测家族名称是否存在Provider
 */
public class FamilyNameCheckProvider extends NetworkDataProvider implements IPageDataProvider {

    private String name;

    public void setName(String name) {
        this.name = name;
    }

    private boolean exist;

    public boolean getIsExist() {
        return exist;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
       exist = JSONUtils.getInt("exist",jsonData) == 1;
    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("name", name);

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/index-checkNameExist.html", 1, listener);
    }
}
