/*
 * Builds a list of tag models from a JSON array, one per element and in order. parse appends, so
 * calling it twice without clear() doubles the entries. isEmpty reflects the list size.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class LiveTagSet {
    private ArrayList<LiveTagModel> mTags = new ArrayList<>();

    public ArrayList<LiveTagModel> getTags() {
        return mTags;
    }


    public void parse(JSONArray jsonArray) {
        int cellCount = jsonArray.length();
        for (int i = 0; i < cellCount; i++) {
            LiveTagModel tagModel = new LiveTagModel();
            tagModel.parse(JSONUtils.getJSONObject(i, jsonArray));
            mTags.add(tagModel);
        }
    }

    public boolean isEmpty() {
        return mTags.isEmpty();
    }

    public void clear() {
        mTags.clear();
    }

}
