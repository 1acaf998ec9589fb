/*
 * Loads the daily sign page view and parses the reply into a single DailySignPageModel, which
 * callers read through getDailySignPageModel. The only request parameter is the list of recently
 * played game packages. It is fetched from SyncGameManager each time a request is built, so it
 * reflects play history at send time. Both emptiness and clearing defer to the model.
 */
package com.m4399.gamecenter.plugin.main.dailysign;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignPageModel;

import org.json.JSONObject;

import timber.log.Timber;

public class DailySignPageDataProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Created once and reused; each parse writes into this same instance.
     */
    private DailySignPageModel dailySignPageModel = new DailySignPageModel();

    public DailySignPageModel getDailySignPageModel() {
        return dailySignPageModel;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        Timber.i(data.toString());
        dailySignPageModel.parse(data);
    }

    @Override
    protected void buildRequestParams(String requestUrl, ArrayMap requestParams) {
        requestParams.put("packages", SyncGameManager.getInstance().getLastPlayGamePackages());
    }

    @Override
    public boolean isEmpty() {
        return dailySignPageModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        dailySignPageModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("android/box/v1.1/sign-view.html", 2, l);
    }
}
