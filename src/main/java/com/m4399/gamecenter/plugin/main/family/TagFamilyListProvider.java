/*
 * Loads, page by page, the families listed under one tag. setTagId should be called before
 * loadData, since the id is sent as "id" together with the base provider's start key; an id that
 * was never set goes out as 0. The data array of each response becomes FamilySearchModel entries
 * appended to familyList, which getFamilyList returns directly and clearAllData empties.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 加载乐园标签下的乐园列表接口
 */
public class TagFamilyListProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<FamilySearchModel> familyList = new ArrayList<>();
    private int tagId;

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public List<FamilySearchModel> getFamilyList() {
        return familyList;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray lst = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < lst.length(); i++) {
            // Items are appended in server order after earlier pages. For example, a page of 5
            // followed by a page of 3 leaves 8 entries until clearAllData runs.
            JSONObject dataObject = JSONUtils.getJSONObject(i,lst);
            FamilySearchModel gameFamilyModel = new FamilySearchModel();
            gameFamilyModel.parse(dataObject);
            familyList.add(gameFamilyModel);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("id", tagId);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only while no page has produced an item.
        return familyList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        familyList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/tag-clans.html", 1, presenter);
    }
}
