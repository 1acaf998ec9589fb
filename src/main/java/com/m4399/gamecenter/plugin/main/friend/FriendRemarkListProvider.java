/*
 * Loads every friend remark the server holds for the current user and hands the result to
 * RemarkManager. The response's "list" object maps keys to remark strings. Each pair is copied
 * into remarks, then the map is passed on in one call. No request parameters are sent. loadData()
 * with no argument loads with a null listener.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 备注列表
 */
public class FriendRemarkListProvider extends NetworkDataProvider {
    /**
     * clearAllData leaves this map alone, so pairs from earlier loads stay unless a later response
     * repeats the key and overwrites it.
     */
    private Map<String, String> remarks = new HashMap<String, String>();

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONObject remarkInfoJson = JSONUtils.getJSONObject("list", jsonData);
        Iterator<String> iterator = remarkInfoJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = JSONUtils.getString(key, remarkInfoJson);
            remarks.put(key, value);
        }
        // Runs after the loop, so the manager gets the map with every pair from this response
        // already added.
        RemarkManager.getInstance().setRemarks(remarks);
    }

    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {

    }

    @Override
    public boolean isEmpty() {
        // True only while no pair has been parsed by any load of this instance.
        return remarks.isEmpty();
    }

    @Override
    protected void clearAllData() {

    }

    public void loadData() {
        loadData(null);
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/user/v3.0/friend-remarkList.html", 1, loadPageEventListener);
    }
}
