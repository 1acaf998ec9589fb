/*
 * Loads the new-install push configuration from one fixed endpoint and keeps two results: the
 * pushSwitch flag and a list of NewUserPushModel items built from pushList. Each response replaces
 * the previous list rather than adding to it. No extra request parameters are sent.
 */
package com.m4399.gamecenter.plugin.main.provider.newcomer;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.util.UniqueList;
import com.m4399.gamecenter.plugin.main.models.newcomer.NewUserPushModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewUserPushProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean pushEnabled;
    private UniqueList<NewUserPushModel> pushModels = new UniqueList<>();

    public boolean isPush() {
        return pushEnabled;
    }

    /**
     * Returns the same list object that parsing clears and refills, so a caller holding it sees
     * the next reload's contents.
     */
    public UniqueList<NewUserPushModel> getPushModels() {
        return pushModels;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject object) {
        pushEnabled = JSONUtils.getBoolean("pushSwitch", object);

        // Clearing first makes each response replace the list, so reloading never stacks old and
        // new items.
        pushModels.clear();
        JSONArray jsonArray = JSONUtils.getJSONArray("pushList", object);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject itemJsonObject = JSONUtils.getJSONObject(i, jsonArray);
            NewUserPushModel pushModel = new NewUserPushModel();
            // Each item is parsed into a fresh model before it is added.
            pushModel.parse(itemJsonObject);
            pushModels.add(pushModel);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        // Only the list counts here, so a response with the switch on but an empty pushList still
        // reports empty.
        return pushModels.isEmpty();
    }

    @Override
    protected void clearAllData() {
        pushModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("app/android/v3.0/config-newInstallPush.html", 1, pageEventListener);
    }

}
