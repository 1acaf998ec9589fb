/*
 * Fetches the view count of one special and reads "num_view" into browseNum. setSpecialId must be
 * called before loadData, because buildRequestParams sends that id as the only parameter.
 */
package com.m4399.gamecenter.plugin.main.special;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class SpecialExtInfoProvider extends NetworkDataProvider implements IPageDataProvider{

    private int specialId;
    private int browseNum;

    public int getBrowseNum() {
        return browseNum;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        browseNum = JSONUtils.getInt("num_view",jsonObject);
    }

    @Override
    public void clearAllData() {
        // Resetting the count to 0 also makes isEmpty return true.
        browseNum = 0;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        params.put("id", specialId);
    }

    @Override
    public boolean isEmpty() {
        // Any count of 0 makes the provider report itself empty, even after a completed load.
        return browseNum == 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/album-extInfo.html", 1, listener);
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }
}
