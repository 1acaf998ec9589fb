/*
 * Holds an information article's title, body, author, date, and read-counter key and URL, all read
 * from the nested "detail" object. isEmpty checks only the body against null. clear nulls every
 * field, so a cleared model always reports empty.
 */
package com.m4399.gamecenter.plugin.main.models.information;

import android.annotation.TargetApi;
import android.os.Build;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class InfoDetailModel extends ServerModel{

	/**
	 * 内容标题
	 */
	private String mTitle;
	/**
	 * 内容主体
	 */
	private String mBody;
	/**
	 * 作者
	 */
	private String mAuthor;
	/**
	 * 阅读数量服务器标识
	 */
	private String mCounterKey;
	/**
	 * 阅读数量地址
	 */
	private String mCounterUrl;
	/**
	 * 更新时间
	 */
	private String mDate;

	@Override
	public void parse(JSONObject jsonObject) {

		// Every field is read from this nested object rather than from the top level, so any field
		// placed beside "detail" is ignored.
		JSONObject detailObject = JSONUtils.getJSONObject("detail", jsonObject);
		mTitle = JSONUtils.getString("title", detailObject);
		mBody = JSONUtils.getString("body", detailObject);
		mAuthor = JSONUtils.getString("author", detailObject);
		mDate = JSONUtils.getString("date", detailObject);
		mCounterKey = JSONUtils.getString("counterKey", detailObject);
		mCounterUrl = JSONUtils.getString("counterUrl", detailObject);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public boolean isEmpty() {
		// A body that is an empty string still counts as not empty; only null does.
		return mBody == null;
	}

	@Override
	public void clear() {

		mTitle = null;
		mBody = null;
		mAuthor = null;
		mCounterKey = null;
		mCounterUrl = null;
		mDate = null;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getBody() {
		return mBody;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getCounterKey() {
		return mCounterKey;
	}

	public String getCounterUrl() {
		return mCounterUrl;
	}

	public String getDate() {
		return mDate;
	}
}
