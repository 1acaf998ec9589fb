/*
 * Submits a request asking for a game by name. setRequestGameName stores the name,
 * buildRequestParams sends it as "keywords", and nothing from the response is kept.
 */
package com.m4399.gamecenter.plugin.main.providers.search;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class FeedbackAskForProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Must be set before loadData; otherwise null is what goes into the keywords entry.
     */
    private String requestGameName;

    public void setRequestGameName(String gameName) {
        this.requestGameName = gameName;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
        params.put("keywords", requestGameName);
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.1/feedback-askFor.html", 2, listener);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the call is not treated as having returned no data, even though nothing
        // is stored.
        return false;
    }

    @Override
    protected void clearAllData() {

    }
}
