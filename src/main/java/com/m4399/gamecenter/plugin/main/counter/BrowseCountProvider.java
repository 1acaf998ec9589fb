/*
 * Fetches a browse count for one key. The caller sets relatedKey, loadData requests the counter
 * endpoint, buildRequestParams sends the key as "key", and parseResponseData stores the "num"
 * field for getBrowseNum. setRelatedKey has to be called before loadData, otherwise the "key"
 * parameter holds null.
 */
package com.m4399.gamecenter.plugin.main.counter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 浏览数量加载的Provider，传入不同的参数进行数据加载
 */
public class BrowseCountProvider extends NetworkDataProvider implements IPageDataProvider {
    /**接口类型*/
    @Override
    protected int getApiType() {
        return 4;
    }

    /**解析返回数据*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        browseNum = JSONUtils.getInt("num",jsonObject);
    }

    /**构建请求参数*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        params.put("key", relatedKey);
    }

    public void setRelatedKey(String relatedKey) {
        this.relatedKey = relatedKey;
    }

    private String relatedKey;
    private int browseNum;

    public int getBrowseNum() {
        return browseNum;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        // Resets the count to 0, the same value getBrowseNum returns before any response has been
        // parsed.
        browseNum=0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("/service/counter.html", 1, listener);
    }
}
