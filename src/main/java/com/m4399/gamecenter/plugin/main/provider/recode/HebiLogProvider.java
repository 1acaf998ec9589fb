/*
 * Pages through currency log records, 20 per request, optionally limited to expenses. setType
 * picks the filter, and buildRequestParams sends it along with the page size, start key and a
 * token made by AppNativeHelper. Parsed records are appended to one list until clearAllData
 * empties it.
 */
package com.m4399.gamecenter.plugin.main.provider.recode;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HebiLogProvider extends NetworkDataProvider implements IPageDataProvider{

    /**
     * 0 means no filter, and any other value selects "expense".
     */
    private int type = 0;
    private ArrayList<RecodeModel> recodes;

    public HebiLogProvider(){
        recodes = new ArrayList<>();
    }

    public ArrayList<RecodeModel> getRecodes(){
        return recodes;
    }

    /**
     * Read only when the next request is built, so it must be set before loadData.
     */
    public void setType(int type) {
        this.type = type;
    }

    protected int getApiType(){
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject object) {

        JSONArray datas = JSONUtils.getJSONArray("data", object);
        for (int i = 0; i < datas.length(); i++){
            JSONObject data = JSONUtils.getJSONObject(i, datas);
            RecodeModel recode = new RecodeModel();
            recode.parse(data);
            // Appends without clearing, so pages build up until clearAllData.
            recodes.add(recode);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Any nonzero type gives the same string, so setType(1) and setType(2) send an identical
        // filter.
        String typeString = type == 0 ? "" : "expense";
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("type", typeString);
        // The token input joins the literal "20", the start key and the type string in that order;
        // with type 1 and start key S, it is "20" + S + "expense", repeating values already sent
        // above.
        params.put("token", AppNativeHelper.getHebiApi("20" + getStartKey() + typeString));
    }

    @Override
    public boolean isEmpty() {
        return recodes.isEmpty();
    }

    @Override
    protected void clearAllData() {
        recodes.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("service/android/v1.0/user-hebiLog.html", 1, pageEventListener);
    }

}
