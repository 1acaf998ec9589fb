/*
 * Submits an exchange key and reads back the hebi count, a type code and an optional recommended
 * app. Before loadData the caller sets the key, an optional remark and an optional apiUrl. A
 * non-empty apiUrl replaces the default request path, switches the value returned by getApiType
 * and adds the old auth cookie as scookie. buildRequestParams computes the token from the key,
 * together with the remark when one is set.
 */
package com.m4399.gamecenter.plugin.main.exchange;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeRecommendAppModel;

import org.json.JSONObject;

/**
 * 获取游戏规定Key兑换数据
 */
public class ExchangeProvider extends NetworkDataProvider {
    private String key;
    private String apiUrl;
    private String remark;
    private int hebiNum;
    private int type;

    /**
     * Created once and re-parsed in place, so a response without a recommend object leaves the
     * previous recommendation in it.
     */
    private ShopExchangeRecommendAppModel recommend = new ShopExchangeRecommendAppModel();

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if(jsonData != null){
            hebiNum = JSONUtils.getInt("hebi", jsonData);
            if(jsonData.has("recommend")) {
                JSONObject recommendJSON = JSONUtils.getJSONObject("recommend", jsonData);
                recommend.parse(recommendJSON);
            }
            this.type = JSONUtils.getInt("type", jsonData);
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty until setKey supplies a key, and empty again after clearAllData sets it back to
        // null.
        return key == null;
    }

    @Override
    protected int getApiType() {
        return !TextUtils.isEmpty(apiUrl) ? 5 : 4;
    }

    @Override
    protected void clearAllData() {
        // Only key and hebiNum are reset; type, remark, apiUrl and the recommendation survive a
        // clear.
        key = null;
        hebiNum = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        String url = TextUtils.isEmpty(apiUrl) ? "service/android/v2.0/exchange.html" : apiUrl;
        super.loadData(url, 2, loadPageEventListener);
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        requestParams.put("key", key);
        if (!TextUtils.isEmpty(remark)) {
            // The token is computed from key and remark joined together; for example, key "AB12"
            // with remark "x" passes "AB12x" to getHebiApi. Without a remark only the key is used,
            // and no remark parameter is sent.
            requestParams.put("token", AppNativeHelper.getHebiApi(key + remark));
            requestParams.put("remark", remark);
        } else {
            requestParams.put("token", AppNativeHelper.getHebiApi(key));
        }
        if (!TextUtils.isEmpty(apiUrl)) {
            requestParams.put("scookie", UserCenterManager.getInstance().getOldAuthCookie());
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getType() {
        return type;
    }

    public int getHebiNum() {
        return hebiNum;
    }


    public ShopExchangeRecommendAppModel getRecommend() {
        return recommend;
    }
}
