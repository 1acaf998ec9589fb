/*
 * Extends the base game model with a list of category tags parsed from the optional "tags" array.
 * clear resets both the base fields and the tag list.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沙盒页游戏推荐
 * 
 */

public class SandBoxRecGameModel extends GameModel {

	private List<CategoryTagModel> mTagList;

	public SandBoxRecGameModel() {
		mTagList = new ArrayList<>(3);
	}

	public List<CategoryTagModel> getTagList() {
		return mTagList;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// Tags are appended rather than replaced, so the list only starts fresh after clear. When
		// "tags" is absent, the list is left as it was.
		if (jsonObject.has("tags")) {
			parseTagData(jsonObject);
		}
	}

	private void parseTagData(JSONObject jsonObject) {
		JSONArray dataArray = JSONUtils.getJSONArray("tags", jsonObject);
		int len = dataArray.length();
		for (int i = 0; i < len; i++) {
			CategoryTagModel tagModel = new CategoryTagModel();
			tagModel.parse(JSONUtils.getJSONObject(i, dataArray));
			mTagList.add(tagModel);
		}
	}

	@Override
	public void clear() {
		super.clear();
		mTagList.clear();
	}

}
