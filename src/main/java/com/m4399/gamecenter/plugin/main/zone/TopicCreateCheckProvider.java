/*
 * Asks the server whether a topic with a given name may be created, sending the name as "name".
 * parseResponseData keeps nothing from the reply and isEmpty is fixed at false. clearAllData drops
 * the name, so setSearchAssociateKey has to be called again before the next check.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 检查话题是否可以创建
 */
public class TopicCreateCheckProvider extends NetworkDataProvider implements IPageDataProvider {

    public void setSearchAssociateKey(String key) {
        this.searchAssociateKey = key;
    }

    private String searchAssociateKey;

    /**接口类型*/
    @Override
    protected int getApiType() {
        return 4;
    }

    /**数据处理部分，不作任何处理*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    /**构建请求参数*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        params.put("name",searchAssociateKey);
    }

    @Override
    public boolean isEmpty() {
        // Fixed at false because no data is kept that could be empty.
        return false;
    }

    @Override
    protected void clearAllData() {
        searchAssociateKey = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("feed/box/android/v1.0/topic-checkCreate.html",1,listener);
    }
}
