/*
 * Parses a list of recommended streams plus a total live count and a template form. The form
 * starts at 1, and clear restores it to 1.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRecommendSet extends ServerModel {
    private ArrayList<Object> mRecommends = new ArrayList<>();
    private int mAllLiveCount;
    private int mForm;

    public LiveRecommendSet() {
        mForm = 1;
    }

    public ArrayList<Object> getRecommends() {
        return mRecommends;
    }

    public int getAllLiveCount() {
        return mAllLiveCount;
    }

    public int getForm() {
        return mForm;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mAllLiveCount = JSONUtils.getInt("num", jsonObject);
        // Without a data key only the count is read: the form keeps its previous value and no
        // items are added.
        if (jsonObject.has("data") == false) return;
        mForm = JSONUtils.getInt("tpl", jsonObject);
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        int cellCount = jsonArray.length();
        // Unlike LiveGameRecommendSet, every element is kept, with no minimum or cap, and items
        // are appended to earlier ones unless clear() ran.
        for (int i = 0; i < cellCount; ++i) {
            LiveRecommendModel model = new LiveRecommendModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            model.setFunnyRecommend(true);
            mRecommends.add(model);
        }

    }

    @Override
    public boolean isEmpty() {
        return mRecommends.isEmpty();
    }

    @Override
    public void clear() {
        mRecommends.clear();
        mAllLiveCount = 0;
        mForm = 1;
    }
}
