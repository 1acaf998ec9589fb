/*
 * Holds one information-page ad or tag entry: an icon, a name, a type matching one of the TYPE
 * constants, and a nested Ext object with the target ids and URL. parse fills the top-level fields
 * and then hands the "ext" object to the Ext instance created in the constructor. That same Ext
 * instance is reused across every parse and clear.
 */
package com.m4399.gamecenter.plugin.main.models.information;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;

import org.json.JSONObject;

/**
 * 资讯广告数据
 * 
 */

public class InfoAdModel extends CircleTagModel {

	/**
	 * 帖子或资讯连接.
	 */
	public static final int TYPE_URL = 1;
	/**
	 * 活动类型.
	 */
	public static final int TYPE_ACTIVITY = 2;
	/**
	 * 咨讯类型.
	 */
	public static final int TYPE_INFOMATION = 3;
	/**
	 * 帖子
	 */
	public static final int TYPE_POST = 4;
	/**
	 * 标签图标
	 */
	private String mIcon;
	/**
	 * 标签名称.
	 */
	private String mName;
	/**
	 * 标签类型.
	 */
	private int mType;
	/**
	 * 扩展.
	 */
	private Ext mExt;

	public InfoAdModel() {
		mExt = new Ext();
	}

	@Override
	public String getIcon() {
		return mIcon;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public int getType() {
		return mType;
	}

	public Ext getExt() {
		return mExt;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		mIcon = JSONUtils.getString("img", jsonObject);
		mName = JSONUtils.getString("name", jsonObject);
		mType = JSONUtils.getInt("type", jsonObject);
		mExt.parse(JSONUtils.getJSONObject("ext", jsonObject));
	}

	@Override
	public boolean isEmpty() {
		// Emptiness depends only on the name, so an entry with an icon and ext data but no name is
		// still empty.
		return TextUtils.isEmpty(mName);
	}

	@Override
	public void clear() {
		mIcon = null;
		mName = null;
		mType = 0;
		mExt.clear();
	}

	/**
	 * A non-static inner class, so each Ext is tied to an enclosing InfoAdModel. It is empty only
	 * when id, URL, quanId and tagId are all unset: both ids and quanId at 0 and the URL empty.
	 */
	public class Ext extends ServerModel {

		private int mId;
		private String mUrl;
		private int mQuanId;
		private int mTagId;

		public Ext() {

		}

		public int getId() {
			return mId;
		}

		public int getQuanId() {
			return mQuanId;
		}

		public int getTagId() {
			return mTagId;
		}

		public String getUrl() {
			return mUrl;
		}

		@Override
		public void parse(JSONObject jsonObject) {
			mId = JSONUtils.getInt("id", jsonObject);
			mUrl = JSONUtils.getString("url", jsonObject);
			mQuanId = JSONUtils.getInt("quanId", jsonObject);
			mTagId = JSONUtils.getInt("tagId", jsonObject);
		}

		@Override
		public boolean isEmpty() {
			return mId == 0 && TextUtils.isEmpty(mUrl) && mQuanId == 0
					&& mTagId == 0;
		}

		@Override
		public void clear() {
			mId = 0;
			mUrl = null;
			mQuanId = 0;
			mTagId = 0;
		}
	}
}
