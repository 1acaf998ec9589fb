/*
 * Fetches the details of one third-party app into a single reusable detail model; the app is
 * identified by the id set through setAppID before loadData, and getExternalAppDetailModel returns
 * the model.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;

import org.json.JSONObject;

/**
 * 获取三方应用详细信息
 */
public class ThirdPartyAppProvider extends NetworkDataProvider implements IPageDataProvider {

    private int appId;
    /**
     * One instance lives as long as the provider. Each response parses into it and clearAllData
     * empties it, so callers holding the reference see every update.
     */
    private ThirdPartyAppDetailModel appDetailModel=new ThirdPartyAppDetailModel();

    public void setAppID(int id){
        appId=id;
    }

    public ThirdPartyAppDetailModel getExternalAppDetailModel(){
        return appDetailModel;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        // A null response leaves the model holding whatever it held before.
        if(jsonObjectData!=null) {
            appDetailModel.parse(jsonObjectData);
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        // The id is sent as a string, and it is 0 if setAppID was never called.
        mParams.put("id",String.valueOf(appId));
    }

    @Override
    public boolean isEmpty() {
        return appDetailModel.isEmpty();
    }

    @Override
    public void clearAllData() {
        appDetailModel.clear();
    }

    public void loadData(ILoadPageEventListener listener)
    {
        super.loadData("app/android/v4.0/appRecommend-info.html",1, listener);
    }

}
