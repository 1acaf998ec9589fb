/*
 * Checks whether the current user's family meets the conditions for expansion. The request carries
 * the family id from UserCenterManager. The response gives an overall status integer plus a data
 * array; each element is parsed into a FamilyExpansionConditionModel and collected in conditions.
 * getStatus and getConditions return the stored values, and clearAllData resets both.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyExpansionConditionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 工会/乐园扩容条件检查接口
 */
public class FamilyCheckBiggerProvider extends NetworkDataProvider implements IPageDataProvider {

    private int status;
    /**
     * Returned directly by getConditions, so callers hold the same list that later loads append to
     * and clearAllData empties.
     */
    private List<FamilyExpansionConditionModel> conditions = new ArrayList<FamilyExpansionConditionModel>();

    public int getStatus() {
        return status;
    }

    public List<FamilyExpansionConditionModel> getConditions() {
        return conditions;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // status is overwritten on every parse, while conditions keeps growing until it is
        // cleared.
        status = JSONUtils.getInt("status", jsonObject);
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // Creates one model per array element, in server order. An array of three objects adds
        // three entries after any already present.
        for (int i = 0; i < jsonArray.length(); i++) {
            FamilyExpansionConditionModel expansionConditionModel = new FamilyExpansionConditionModel();
            JSONObject dataObject = JSONUtils.getJSONObject(i, jsonArray);
            expansionConditionModel.parse(dataObject);
            conditions.add(expansionConditionModel);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("clanId", UserCenterManager.getFamilyId());
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the list, so a response with a status but an empty data array
        // counts as empty.
        return conditions.isEmpty();
    }

    @Override
    protected void clearAllData() {
        status = 0;
        conditions.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("/user/clan/box/android/v1.0/admin-checkBigger.html", 1, presenter);
    }
}
