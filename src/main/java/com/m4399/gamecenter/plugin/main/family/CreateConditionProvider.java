/*
 * Fetches the requirements for creating a family and keeps them in one FamilyCreateConditionModel
 * that lasts as long as the provider. loadData requests a fixed URL with no parameters of its own,
 * parseResponseData hands the whole response to the model, and isEmpty and clearAllData defer to
 * that same model. Callers read the result through getConditionModel once a load finishes.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilyCreateConditionModel;

import org.json.JSONObject;

public class CreateConditionProvider extends NetworkDataProvider implements IPageDataProvider {

    private FamilyCreateConditionModel conditionModel = new FamilyCreateConditionModel();

    public FamilyCreateConditionModel getConditionModel() {
        return conditionModel;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        conditionModel.parse(jsonObject);
    }

    /**
     * This endpoint takes no parameters of its own, so nothing is added here.
     */
    @Override
    protected void buildRequestParams(String method, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        return conditionModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        conditionModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/index-createCondition.html", 1, presenter);
    }
}
