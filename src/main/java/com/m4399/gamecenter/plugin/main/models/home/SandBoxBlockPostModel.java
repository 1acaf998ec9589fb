/*
 * Holds one sandbox page block: a tag id, a name, a header picture and a list of posts parsed from
 * the "thread" array. isEmpty depends only on the post list, so a block with a title and picture
 * but no posts counts as empty.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 沙盒页帖子数据
 * 
 */

public class SandBoxBlockPostModel extends ServerModel {

	/**
	 * 帖子信息
	 */
	private List<SandBoxPostModel> mPostList;
	/**
	 * 帖子标签
	 */
	private int mTagId;
	/**
	 * 头部固定图片
	 */
	private String mPicUrl;
	/**
	 * 帖子标题
	 */
	private String mTitle;

	public SandBoxBlockPostModel() {
		mPostList = new ArrayList<>(3);
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public List getPostList() {
		return mPostList;
	}

	public int getTagId() {
		return mTagId;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		mTagId = JSONUtils.getInt("tagId", jsonObject);
		mTitle = JSONUtils.getString("name", jsonObject);
		mPicUrl = JSONUtils.getString("background", jsonObject);
		// The post list is filled only when the "thread" key exists. parsePostData appends to
		// mPostList, so parsing twice without clear keeps the earlier posts.
		if (jsonObject.has("thread")) {
			JSONArray dataArray = JSONUtils.getJSONArray("thread", jsonObject);
			parsePostData(dataArray);
		}
	}

	private void parsePostData(JSONArray jsonArray) {
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			// Each array element becomes its own SandBoxPostModel and is added in array order.
			SandBoxPostModel sandBoxTagModel = new SandBoxPostModel();
			sandBoxTagModel.parse(JSONUtils.getJSONObject(i, jsonArray));
			mPostList.add(sandBoxTagModel);
		}
	}

	@Override
	public boolean isEmpty() {
		return mPostList.isEmpty();
	}

	@Override
	public void clear() {
		mPostList.clear();
		mTagId = 0;
		mTitle = "";
		mPicUrl = "";
	}
}
