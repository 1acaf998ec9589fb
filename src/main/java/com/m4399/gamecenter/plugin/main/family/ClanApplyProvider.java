/*
 * Sends a user's request to join a clan. The constructor fixes the target clan id, setContent
 * supplies the remark, and loadData posts both to the apply endpoint; the response body is never
 * read.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class ClanApplyProvider extends NetworkDataProvider implements IPageDataProvider {

    private String remark;
    /**
     * Zero means no clan. Both isEmpty and clearAllData rely on that value.
     */
    private int clanId;

    public void setContent(String content) {
        this.remark = content;
    }

    public ClanApplyProvider(int id) {
        clanId = id;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        requestParams.put("clanId", clanId);
        // This is sent even when setContent was never called, in which case the value is null.
        requestParams.put("remark", remark);
    }

    @Override
    public boolean isEmpty() {
        // The provider reports empty after clearAllData, because that method resets the id to 0.
        return clanId == 0;
    }

    @Override
    protected void clearAllData() {
        clanId = 0;
        remark = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/clan/box/android/v1.0/user-apply.html";
        super.loadData(url, 2, listener);
    }

}
