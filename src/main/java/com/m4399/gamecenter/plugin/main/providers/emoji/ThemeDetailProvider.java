/*
 * Loads one theme's detail for the id given at construction and splits the response into several
 * pieces. The whole response is parsed into a ShopThemeDetailModel, and the "info" object into a
 * download ShopThemeModel. The feed icon and feed text strings and the "shareTpl" object are kept
 * as well. The detail model is created once and reused, while the download model is created anew
 * on each parse and stays null until the first response. isEmpty returns false, so the result
 * counts as loaded whatever it contains.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeDetailModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;

import org.json.JSONObject;

public class ThemeDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    private ShopThemeDetailModel themeDetailModel;
    private ShopThemeModel downloadModel;

    private int themeId;
    private String feedIcon;
    private String feedContent;
    private JSONObject shareJsonObject;

    public ThemeDetailProvider(int themeId) {
        this.themeId = themeId;
        themeDetailModel = new ShopThemeDetailModel();
    }

    public JSONObject getShareJsonObject() {
        return shareJsonObject;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        themeDetailModel.parse(httpResult);
        JSONObject downloadJsonObject = JSONUtils.getJSONObject("info", httpResult);
        // A fresh instance per parse means a caller holding an earlier getDownloadModel result
        // keeps the old data.
        downloadModel = new ShopThemeModel();
        downloadModel.parse(downloadJsonObject);
        feedIcon =JSONUtils.getString("feed_icon", httpResult);
        feedContent = JSONUtils.getString("feed_content", httpResult);
        shareJsonObject = JSONUtils.getJSONObject("shareTpl", httpResult);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("id", themeId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        themeDetailModel.clear();
        // The null check covers clearAllData running before any response has been parsed.
        if (downloadModel != null) {
            downloadModel.clear();
        }
        feedIcon = null;
        feedContent = null;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v3.1/shop-themeDetail.html", 1, l);
    }


    public ShopThemeDetailModel getThemeDeatilModel() {
        return themeDetailModel;
    }

    public ShopThemeModel getDownloadModel() {
        return downloadModel;
    }

    public String getFeedIcon() {
        return feedIcon;
    }

    public String getFeedContent() {
        return feedContent;
    }
}
