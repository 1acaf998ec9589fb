/*
 * Loads one page of a live leaderboard, either for streamers or for users, for a date value given
 * at construction. buildRequestParams sends the type, the date and the paging start key.
 * parseResponseData turns each element of "data" into a model and appends it, so pages accumulate
 * until clearAllData empties the list.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankAnchorModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankBaseModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播排行榜Provider
 *
 */
public class LiveRankProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<LiveRankBaseModel> liveRankModels;
    /**
     * Set only in the constructor, so it stays fixed for the provider's lifetime; TYPE_FOR_ANCHOR
     * and TYPE_FOR_USER are the values the class defines.
     */
    private int type;
    /**
     * Sent as given and never checked; the class defines "day" and "week" for it.
     */
    private String date;
    /**请求主播榜*/
    public final static int TYPE_FOR_ANCHOR = 1;
    /**请求用户榜*/
    public final static int TYPE_FOR_USER = 2;
    public final static String TYPE_FOR_DAY_TYPE = "day";
    public final static String TYPE_FOR_WEEK_TYPE = "week";

    public LiveRankProvider(int type, String date) {
        this.type = type;
        this.date = date;
        liveRankModels = new ArrayList<>();
    }

    public ArrayList<LiveRankBaseModel> getLiveRankModels() {
        return liveRankModels;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Without a "data" key nothing is appended, and earlier pages stay untouched.
        if(jsonObject.has("data")) {
            JSONArray dataArray = JSONUtils.getJSONArray("data", jsonObject);
            for (int i=0; i<dataArray.length(); i++){
                JSONObject object = JSONUtils.getJSONObject(i, dataArray);
                // Any type other than TYPE_FOR_ANCHOR, including 2 and unknown values, gets a
                // LiveRankUserModel.
                LiveRankBaseModel liveRankBaseModel = type == TYPE_FOR_ANCHOR ? new LiveRankAnchorModel() : new LiveRankUserModel();
                liveRankBaseModel.parse(object);
                liveRankModels.add(liveRankBaseModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        header.put("type", type);
        header.put("date", date);
        // getStartKey is inherited and carries the paging position into each request.
        header.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return liveRankModels.size() == 0;
    }

    @Override
    protected void clearAllData() {
        liveRankModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("android/box/v3.0/live-rank.html", 1, pageEventListener);
    }
}
