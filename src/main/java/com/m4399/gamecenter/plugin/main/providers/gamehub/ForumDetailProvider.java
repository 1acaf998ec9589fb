/*
 * Loads one page of a forum's posts into GameHubDetailAllPostsModel. Callers set the hub, forum,
 * kind, preview, order and type through the setters, then call loadData, which requests the detail
 * endpoint with method code 1, the code RawJsonProvider uses for "get". Each request adds the
 * paging startKey from the base provider and asks for 20 items. parseResponseData hands the whole
 * response to the model, and isEmpty and clearAllData delegate to the same model.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailAllPostsModel;

import org.json.JSONObject;

/**
 * 论坛详情Provider
 */

public class ForumDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * 排序
     */
    private String ord;
    /**
     * 用户自定义标题分类编号
     */
    private int kindId;
    /**
     * 论坛对应Id
     */
    private int forumsId;
    private int hubId;
    private String type;
    /**
     * 是否预览
     */
    private int preview;

    private GameHubDetailAllPostsModel detailDataModel = new GameHubDetailAllPostsModel();

    public GameHubDetailAllPostsModel getDetailDataModel() {
        return detailDataModel;
    }

    @Override
    protected boolean isForceUpdateUI() {
        return true;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        detailDataModel.parse(data);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // All six inputs are sent every time, even when never set, so unset ints go as 0 and an
        // unset ord or type goes as null.
        params.put("id", hubId);
        params.put("forumsId", forumsId);
        params.put("kindId", kindId);
        params.put("preview", preview);
        params.put("ord", ord);
        params.put("type", type);
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    /**
     * Only delegates to the base class init. The filter fields set through the setters are kept,
     * so they carry over to the next load.
     */
    public void reset() {
        init();
    }

    @Override
    public boolean isEmpty() {
        return detailDataModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        detailDataModel.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.1/forum-detail.html", 1, listener);
    }


    public void setForumsId(int forumsId) {
        this.forumsId = forumsId;
    }

    public void setKindId(int kindId) {
        this.kindId = kindId;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public void setOrd(String ord) {
        this.ord = ord;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setHubId(int hubId) {
        this.hubId = hubId;
    }
}
