/*
 * Asks the server to delete gifts from one of the user's gift lists. The caller sets a string of
 * gift ids and a list type, then calls loadData. The type goes into the plain request parameters,
 * while the ids are added in buildSignRequestParams on top of what the parent class puts there.
 * The response body is not read.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;

import org.json.JSONObject;

public class GiftDeleteProvider extends SignedGiftProvider implements IPageDataProvider {

    /** 需要删除的礼包id */
    private String deleteGiftIds;
    /** 礼包所在列表 */
    private int listType;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    public void setDeleteGiftIds(String deleteGiftIds) {
        this.deleteGiftIds = deleteGiftIds;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        super.buildRequestParams(hostUrl, requestParams);
        // The type is put as an int, unlike the string values added in buildSignRequestParams.
        requestParams.put("type", listType);
    }

    @Override
    protected void buildSignRequestParams(String hostUrl, ArrayMap<String, String> requestParams) {
        super.buildSignRequestParams(hostUrl, requestParams);
        requestParams.put("ids", deleteGiftIds);
    }

    @Override
    public boolean isEmpty() {
        // The provider counts as empty, with nothing to delete, while the id string is null or "".
        return TextUtils.isEmpty(deleteGiftIds);
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String giftDeleteUrl = "android/box/v3.0/libao-delete.html";
        super.loadData(giftDeleteUrl, 2, iLoadPageEventListener);
    }
}
