/*
 * Reports details of one download request to a fixed endpoint and reads back a list of URLs. The
 * details are a type code, the server IP, the URL being fetched, and a data string of entries
 * joined by ";". buildRequestParams reads these fields when the request is built, so callers set
 * type, server IP and current URL, and add data, before calling loadData. After the load,
 * getNewUrls returns the URLs from the "list" array of the latest response.
 */
package com.m4399.download.providers;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestKidnapProvider extends NetworkDataProvider {

    private String serverIp;
    private String currentUrl;
    private String data = "";
    private int type;

    private List<String> newUrls = new ArrayList<>();

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // Clearing first means newUrls holds only the latest response's URLs; a response without a
        // "list" array leaves it empty.
        newUrls.clear();
        JSONArray array = JSONUtils.getJSONArray("list", data);
        if(array != null) {
            final int array_size = array.length();
            for(int i=0;i<array_size;i++) {
                String url = JSONUtils.getString(i, array);
                newUrls.add(url);
            }

        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("type", type);
        if(TextUtils.isEmpty(serverIp))serverIp = "0.0.0.0";
        params.put("node", serverIp);
        params.put("url", currentUrl);
        params.put("dat", data);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    public void setType(int type) {
        this.type = type;
    }

    // 多条数据以";"分隔拼接
    public void addData(String params) {
        if(!TextUtils.isEmpty(params)) {
            // Only addData changes data, so entries build up across loads. For example,
            // addData("a") then addData("b") gives "a;b", and an empty argument is ignored.
            if(!TextUtils.isEmpty(data)) {
                data += ";";
            }
            data += params;
        }
    }

    public List<String> getNewUrls() {
        return newUrls;
    }

    public void setServerIp(String ip) {
        serverIp = ip;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v1.0/gameUser-hijack.html", 2, listener);
    }
}
