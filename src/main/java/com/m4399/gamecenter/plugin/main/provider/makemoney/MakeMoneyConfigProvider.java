/*
 * Loads a page configuration made of a list of item models and a video tutorial link and title.
 * parseResponseData keeps only the items whose type MakeMoneyItemType.isSuport accepts, then reads
 * the "video" object. No request parameters are added, and every getter returns null until the
 * first parse.
 */
package com.m4399.gamecenter.plugin.main.provider.makemoney;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.makemoney.MakeMoneyItemModel;
import com.m4399.gamecenter.plugin.main.models.makemoney.MakeMoneyItemType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赚流量首页配置
 *
 */
public class MakeMoneyConfigProvider extends NetworkDataProvider implements IPageDataProvider{

    private ArrayList<MakeMoneyItemModel> makeMoneyItemModels;
    private String videoUrl;//视频教程链接
    private String videoTitle;//视频教程标题

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public ArrayList<MakeMoneyItemModel> getMakeMoneyItemModels() {
        return makeMoneyItemModels;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        // Created lazily and emptied before each parse, so items from each load replace
        // those already held.
        if(makeMoneyItemModels == null) {
            makeMoneyItemModels = new ArrayList<>();
        } else {
            makeMoneyItemModels.clear();
        }

        JSONArray configArray = JSONUtils.getJSONArray("config", jsonObject);
        int size = configArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject itemJson = JSONUtils.getJSONObject(i, configArray);
            MakeMoneyItemModel model = new MakeMoneyItemModel();
            model.parse(itemJson);
            // Example: if 5 config entries arrive and isSuport rejects two of their types, the
            // list ends with 3 models in server order.
            if (MakeMoneyItemType.isSuport(model.getMakeMoneyItemType())) {
                makeMoneyItemModels.add(model);
            }
        }

        //视频教程
        JSONObject videoJson = JSONUtils.getJSONObject("video", jsonObject);
        // Both video fields are overwritten on each parse.
        videoUrl = JSONUtils.getString("url", videoJson);
        videoTitle = JSONUtils.getString("title", videoJson);
    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Nothing is cleared here; the item list is emptied at the start of the next parse instead.
     */
    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("app/android/v3.2/config-zlhq.html", 2, pageEventListener);
    }
}
