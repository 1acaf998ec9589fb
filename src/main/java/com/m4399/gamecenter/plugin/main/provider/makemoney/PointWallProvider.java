/*
 * Loads the point-wall configuration for this app's channel and version code, both read from the
 * application's startup config when the request is built. Each element of "jfq" becomes a
 * PointWallModel. The model is kept only when its channel passes both PointWallChannel.isSuport
 * and PointWallFilter.isBeCompiled. Accepted models are appended, so the list grows across loads
 * until clearAllData empties it.
 */
package com.m4399.gamecenter.plugin.main.provider.makemoney;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.makemoney.PointWallChannel;
import com.m4399.gamecenter.plugin.main.models.makemoney.PointWallFilter;
import com.m4399.gamecenter.plugin.main.models.makemoney.PointWallModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙配置信息
 *
 */
public class PointWallProvider extends NetworkDataProvider implements IPageDataProvider{

    private ArrayList<PointWallModel> pointWallModels;

    public PointWallProvider(){
        pointWallModels = new ArrayList<>();
    }

    public ArrayList<PointWallModel> getPointWallModels() {
        return pointWallModels;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jfqArray = JSONUtils.getJSONArray("jfq", jsonObject);
        int size = jfqArray.length();
        for(int i = 0; i < size; i++){
            JSONObject itemJson = JSONUtils.getJSONObject(i, jfqArray);
            PointWallModel model = new PointWallModel();
            model.parse(itemJson);
            // Example: for 4 entries where one channel fails isSuport and another fails
            // isBeCompiled, 2 models are added. Both checks test the same channel value.
            if(PointWallChannel.isSuport(model.getPointWallChannel()) && PointWallFilter.isBeCompiled(model.getPointWallChannel())) {
                pointWallModels.add(model);
            }
        }
    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        // Read on each request rather than cached, so the parameters reflect the startup config at
        // that moment.
        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        header.put("qudao", startupConfig.getChannel());
        header.put("version_code", startupConfig.getVersionCode());
    }

    @Override
    public boolean isEmpty() {
        // True when the server returned no entries or all of them were filtered out.
        return pointWallModels.isEmpty();
    }

    @Override
    protected void clearAllData() {
        pointWallModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("app/android/v2.1.2/config-jfq.html", 1, pageEventListener);
    }
}
