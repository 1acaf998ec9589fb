/*
 * Holds one post's id and subject parsed from JSON. isEmpty uses the id alone, so a post whose id
 * is 0, including one that has just been cleared, counts as empty.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 典型贴子解析数据
 * 
 */

public class SandBoxPostModel extends ServerModel {

	/**
	 * 帖子主题
	 */
	private String mSubject;
	/**
	 * 帖子ID
	 */
	private int mId;

	@Override
	public void parse(JSONObject jsonObject) {
		mId = JSONUtils.getInt("id", jsonObject);
		mSubject = JSONUtils.getString("subject", jsonObject);
	}

	@Override
	public boolean isEmpty() {
		return mId == 0;
	}

	public int getId() {
		return mId;
	}

	public String getSubject() {
		return mSubject;
	}

	@Override
	public void clear() {
		mId = 0;
		mSubject = "";
	}
}
