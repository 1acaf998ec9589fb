/*
 * Loads the first page of one game's detail into a single GameDetailModel that is reused across
 * loads. setGameId, setPackageName and, optionally, setTraceInfo feed the request. The response is
 * parsed into gameDetail, and its "shareTpl" object is kept for getShareJsonObject. isEmpty and
 * clearAllData both pass through to the model. The api type starts at 1 and can be changed with
 * setApiType before loading. setDataLoaded writes the base class's dataLoaded flag directly.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;

import org.json.JSONObject;

/**
 * 第一次加载游戏详情第一页
 */
public class GameDetailInfoProvider extends NetworkDataProvider implements IPageDataProvider {
    private int gameId;
    private String packageName;
    private String traceInfo;
    /**
     * Created once and never replaced; parse and clear act on this same instance, so callers
     * holding it see each reload.
     */
    private GameDetailModel gameDetail = new GameDetailModel();
    private JSONObject shareJson;
    /**
     * Returned by getApiType; set it with setApiType before loadData, because that is when the
     * base class reads it.
     */
    private int apiType = 1;

    public GameDetailModel getGameDetailModel() {
        return gameDetail;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/game-info.html", 1, loadPageEventListener);
    }

    /**
     * 解析数据
     *
     * @param jsonData 返回json数据
     */
    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // A null response leaves both the model and the share object as the last load left them.
        if (jsonData != null) {
            gameDetail.parse(jsonData);

            // Replaced on every non-null response, so it always belongs to the latest load.
            shareJson = JSONUtils.getJSONObject("shareTpl", jsonData);
        }
    }

    public JSONObject getShareJsonObject() {
        return shareJson;
    }

    /**
     * 建立请求参数的键值对
     *
     * @param httpMethod http请求方式
     */
    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        // Both values are sent as currently set; an id never set goes as 0 and an unset package as
        // null.
        params.put("id", gameId);
        params.put("package", packageName);
        // TextUtils.isEmpty is true for null and for zero length, so in either case the
        // "traceInfo" key is left out of the request.
        if (!TextUtils.isEmpty(traceInfo)) {
            params.put("traceInfo", traceInfo);
        }
    }

    @Override
    public boolean isEmpty() {
        return gameDetail.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameDetail.clear();
    }

    /**
     * Lets a caller set the base class's loaded state without running a load.
     */
    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    @Override
    protected int getApiType() {
        return apiType;
    }

    public void setApiType(int apiType) {
        this.apiType = apiType;
    }
}
