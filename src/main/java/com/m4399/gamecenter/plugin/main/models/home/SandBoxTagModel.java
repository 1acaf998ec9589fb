/*
 * Holds one sandbox entry that is either a tag or a circle, told apart by a type of TYPE_TAG or
 * TYPE_QUAN. Both target ids come from the nested "ext" object. isEmpty is true only when both ids
 * are 0.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 沙盒标签数据
 * 
 */

public class SandBoxTagModel extends ServerModel {

	public static final int TYPE_TAG = 1, TYPE_QUAN = 2;
	/**
	 * 图标地址
	 */
	private String mIconUrl;
	/**
	 * 类型 1:标签 2：圈子
	 */
	private int mType;
	/**
	 * 标签名
	 */
	private String mTagName;
	/**
	 * 标签ID
	 */
	private int mExtTagId;
	/**
	 * 圈子ID
	 */
	private int mExtQuanId;

	@Override
	public void parse(JSONObject jsonObject) {
		mIconUrl = JSONUtils.getString("img", jsonObject);
		mTagName = JSONUtils.getString("title", jsonObject);
		mType = JSONUtils.getInt("type", jsonObject);
		// Without an "ext" object, both ids keep their previous values. After construction or
		// clear those values are 0, so the entry reads as empty.
		if (jsonObject.has("ext")) {
			JSONObject tempObject = JSONUtils.getJSONObject("ext", jsonObject);
			mExtTagId = JSONUtils.getInt("tagId", tempObject);
			mExtQuanId = JSONUtils.getInt("id", tempObject);
		}
	}

	@Override
	public boolean isEmpty() {
		return mExtQuanId == 0 && mExtTagId == 0;
	}

	public int getType() {
		return mType;
	}

	public int getExtTagId() {
		return mExtTagId;
	}

	public int getExtQuanId() {
		return mExtQuanId;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getTagName() {
		return mTagName;
	}

	@Override
	public void clear() {
		mType = 0;
		mExtTagId = 0;
		mExtQuanId = 0;
		mIconUrl = "";
		mTagName = "";
	}
}
