/*
 * Sends a new remark for one friend to the server. Call setUid and setRemark before loadData,
 * because buildRequestParams reads both fields as "fid" and "remark". The response's "remark"
 * value then replaces the field, so getRemark returns what the server sent back. No list data is
 * kept, so clearAllData has nothing to reset.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 修改备注
 */
public class FriendRemarkEditProvider extends NetworkDataProvider {
    private String uid;
    private String remark;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Overwrites the value given through setRemark with the one in the response.
        remark = JSONUtils.getString("remark", jsonData);
    }

    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        // The uid field is sent under the key "fid"; a null uid is put into the params as is.
        params.put("fid", uid);
        params.put("remark", remark);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.1/friend-modifyremark.html", 2, loadPageEventListener);
    }
}
