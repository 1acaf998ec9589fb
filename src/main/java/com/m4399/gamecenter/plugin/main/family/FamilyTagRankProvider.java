package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagCategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按消息数排行的家族榜，可附带标签分组
 */
public class FamilyTagRankProvider extends FamilyRankProvider {

    public final static int RANK_NOT_SHOW_TAG_GROUP = 0;
    public final static int RANK_SHOW_TAG_GROUP = 1;

    public final static int RANK_NOT_FILTER_FULL = 0;
    public final static int RANK_FILTER_FULL = 1;


    private int filterFull;
    private int showTagGroup;

    private ArrayList<FamilyTagCategoryModel> familyTags = new ArrayList<>();


    public void setShowTagGroup(int showTagGroup){
        this.showTagGroup = showTagGroup;
    }

    public void setFilterFull(int filterFull){
        this.filterFull = filterFull;
    }

    public ArrayList<FamilyTagCategoryModel> getFamilyTags() {
        return familyTags;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("getTagGroup", showTagGroup);
        params.put("filterFull", filterFull);
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/index-rankByMessage.html", 1, listener);
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        super.parseResponseData(jsonData);

        JSONArray jsonArray = JSONUtils.getJSONArray("group", jsonData);

        familyTags.clear();
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);

            FamilyTagCategoryModel familyTagModel = new FamilyTagCategoryModel();
            familyTagModel.parse(jsonObject);

            familyTags.add(familyTagModel);

        }
    }
}
