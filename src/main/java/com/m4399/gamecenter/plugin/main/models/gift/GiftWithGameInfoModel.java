/*
 * Maps one gift-listing JSON object to a game plus its gift: game and gift ids, name, gift counts,
 * icon, description, recommend flag and package name. The header title is set only through its
 * setter, and isEmpty treats a game id of 0 as no record.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GiftWithGameInfoModel extends ServerModel {

	private int mGameId;
	private int mGiftId;
	private String mGameName;
	private int mGiftNum;
	private int mTodayAddGiftNum;
	private String mIconUrl;
	private String mDesc;
	private int mDownloadNum;
	private String mHeaderTitle;
	private int mIsRecommendGift;
	private String mPackageName;

	public int getGameId() {
		return mGameId;
	}

	public String getGameName() {
		return mGameName;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public int getGiftNum() {
		return mGiftNum;
	}

	public int getGiftId() {
		return mGiftId;
	}

	public boolean getIsRecommendGift() {
		// The raw isRecommend value is an int, and only exactly 1 yields true, so 0, 2 or -1 all
		// give false.
		return mIsRecommendGift == 1;
	}

	public int getTodayAddGiftNum() {
		return mTodayAddGiftNum;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setHeaderTitle(String headerTitle) {
		this.mHeaderTitle = headerTitle;
	}

	public String getHeaderTitle() {
		return mHeaderTitle;
	}

	@Override
	public void parse(JSONObject data) {
		mGameId = JSONUtils.getInt("id", data);
		mGiftId = JSONUtils.getInt("libaoId", data);
		mGameName = JSONUtils.getString("appname", data);
		mGiftNum = JSONUtils.getInt("numLibao", data);
		mTodayAddGiftNum = JSONUtils.getInt("numToday", data);
		mIconUrl = JSONUtils.getString("icopath", data);
		mDownloadNum = JSONUtils.getInt("num_download", data);
		mDesc = JSONUtils.getString("desc", data);
		mIsRecommendGift = JSONUtils.getInt("isRecommend", data);
		mPackageName = JSONUtils.getString("packag", data);
	}

	@Override
	public boolean isEmpty() {
		// A gift with a non-zero gift id but a game id of 0 still counts as empty.
		return mGameId == 0;
	}

	@Override
	public void clear() {
		mGameId = 0;
		mGiftId = 0;
		// clear() sets the string fields to "" rather than null, so their getters return empty
		// strings after a reset.
		mGameName = "";
		mGiftNum = 0;
		mTodayAddGiftNum = 0;
		mIconUrl = "";
		mDownloadNum = 0;
		mDesc = "";
		mIsRecommendGift = 0;
		mPackageName = "";
	}

}
