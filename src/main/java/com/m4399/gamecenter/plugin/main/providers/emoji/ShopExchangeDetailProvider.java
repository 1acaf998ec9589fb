/*
 * Fetches the detail of one exchange goods item. buildRequestParams sends the id from setGoodsID,
 * and parseResponseData fills the detail model from the whole response and also keeps its shareTpl
 * object. Emptiness and clearing both act on the detail model.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsDetailModel;

import org.json.JSONObject;

/**
 * 兑换详情页面
 *
 */
public class ShopExchangeDetailProvider extends NetworkDataProvider implements IPageDataProvider {


    private ShopGoodsDetailModel detailModel = new ShopGoodsDetailModel();
    private int goodsId;
    private JSONObject shareJsonObject;

    public ShopGoodsDetailModel getDetailModel() {
        return detailModel;
    }

    /**
     * Set this before loadData. An unset id is sent as 0.
     */
    public void setGoodsID(int goodsId) {
        this.goodsId = goodsId;
    }

    public JSONObject getShareJsonObject() {
        return shareJsonObject;
    }

    /**
     * Returns 3, while the other providers in this package return 4.
     */
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        detailModel.parse(jsonObject);
        // shareTpl is kept as the raw object for sharing.
        shareJsonObject = JSONUtils.getJSONObject("shareTpl", jsonObject);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // The goods id goes out under key, not id.
        params.put("key", goodsId);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness follows the detail model alone.
        return detailModel.isEmpty();
    }

    /**
     * Only the detail model is reset. shareJsonObject and goodsId keep their last values.
     */
    protected void clearAllData() {
        detailModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/exchange-detail.html", 1, listener);
    }
}
