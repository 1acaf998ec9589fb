/*
 * Parses one tag category and its tags from the same JSON object: the category's name, id and icon
 * come from the top-level keys, and each element of the "tags" array becomes a FamilyTagModel.
 * parse builds a new category on every call but appends tags to the existing list.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyTagListModel extends ServerModel {

    /**
     * Only assigned in parse, so parse must run before isEmpty or clear, which both call into it.
     */
    private FamilyTagCategoryModel mTagCategory;
    private List<FamilyTagModel> mTags = new ArrayList<FamilyTagModel>();

    public FamilyTagListModel() {

    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTagCategory = new FamilyTagCategoryModel();
        mTagCategory.parse(jsonObject);

        JSONArray tagJSArray = JSONUtils.getJSONArray("tags", jsonObject);
        for (int i = 0; i < tagJSArray.length(); i++) {
            JSONObject tagJs = JSONUtils.getJSONObject(i, tagJSArray);
            FamilyTagModel familyTagModel = new FamilyTagModel();
            familyTagModel.parse(tagJs);
            mTags.add(familyTagModel);
        }
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the category id being 0 or below; a category with tags but no
        // valid id still counts as empty.
        return mTagCategory.isEmpty();
    }

    @Override
    public void clear() {
        mTagCategory.clear();
        mTags.clear();
    }

    public FamilyTagCategoryModel getCategory() {
        return mTagCategory;
    }

    public List<FamilyTagModel> getTags() {
        return mTags;
    }
}
