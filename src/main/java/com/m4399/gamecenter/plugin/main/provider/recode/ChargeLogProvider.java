/*
 * Pages through charge order records 20 at a time, starting from the framework's start key. Each
 * response appends its parsed records to one list and overwrites a note text and phone value taken
 * from the "note" object. clearAllData empties the list, but des and mNum keep their last values.
 */
package com.m4399.gamecenter.plugin.main.provider.recode;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeChargeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeLogProvider extends NetworkDataProvider implements IPageDataProvider{

    private ArrayList<RecodeChargeModel> charges;
    private String des;
    /**
     * Public as well as exposed through getNum, so it can be read either way.
     */
    public String mNum;

    public ArrayList<RecodeChargeModel> getCharges() {
        return charges;
    }

    public String getDes() {
        return des;
    }

    public String getNum() {
        return mNum;
    }

    /**
     * The list is created once here and then only appended to or cleared, never replaced.
     */
    public ChargeLogProvider(){
        charges = new ArrayList<>();
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject object) {

        // Each item in "list" becomes a RecodeChargeModel.
        JSONArray array = JSONUtils.getJSONArray("list", object);
        for (int i = 0; i < array.length(); i++){
            JSONObject obj = JSONUtils.getJSONObject(i, array);
            RecodeChargeModel model = new RecodeChargeModel();
            model.parse(obj);
            // Appends without clearing, so successive pages build up one list until clearAllData
            // runs.
            charges.add(model);
        }

        // Every page overwrites des and mNum, so they hold the note from the latest response.
        JSONObject obj = JSONUtils.getJSONObject("note", object);
        des = JSONUtils.getString("text", obj);
        mNum = JSONUtils.getString("tel", obj);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Page size is fixed at 20, and startKey comes from the base class paging state.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Only the record list counts; a response that has a note but no records still reports
        // empty.
        return charges.isEmpty();
    }

    @Override
    protected void clearAllData() {
        charges.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("app/android/v3.0/pay-orderLog.html", 1, pageEventListener);
    }

}
