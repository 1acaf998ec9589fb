/*
 * Holds the full detail of one family for a detail page: member counts, creation time, games,
 * certification type, admins, tags and the join-button state. parse fills it from a server JSON
 * object, handing whole sub-objects to GameModel, FamilyTypeModel, FamilyApplyJoinModel,
 * FamilyMemberModel and FamilyTagModel, and writeToParcel with the Parcel constructor round-trip
 * it with base-class fields first.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族详情
 */

public class FamilyDetailModel extends BaseFamilyModel {

	private int mActivitePoint;
	/**
	 * Read from "maxUser"; together with mMemberCurrentCount ("num_user") it gives a fill level
	 * such as 35 of 50.
	 */
	private int mMemberTotalCount;//成员总数
	private int mMemberCurrentCount;//当前成员数
	/**
	 * Taken as a long from "create_time"; this class does not convert or format the value.
	 */
	private long mCreateDate;
	private ArrayList<GameModel> mGames;//家族游戏，至少为空
	private FamilyTypeModel mType;//家族认证类型，至少为空
	private ArrayList<FamilyMemberModel> mLeaderList;//家族管理者
	/**
	 * Parsed from the top-level "button" object.
	 */
	private FamilyApplyJoinModel mApplyJoinModel;
	private ArrayList<FamilyTagModel> mTagList;//家族标签


	/**
	 * All list and sub-model fields start non-null, so parse can add to them and clear can reset
	 * them without null checks.
	 */
	public FamilyDetailModel() {
		this.mGames = new ArrayList<>();
		this.mType = new FamilyTypeModel();
		this.mApplyJoinModel = new FamilyApplyJoinModel();
		this.mLeaderList = new ArrayList<>();
		this.mTagList = new ArrayList<>();
	}

	public FamilyApplyJoinModel getApplyJoinModel() {
		return mApplyJoinModel;
	}

	public ArrayList<FamilyMemberModel> getLeaderList() {
		return mLeaderList;
	}

	public ArrayList<FamilyTagModel> getTagList() {
		return mTagList;
	}

	public int getMemberTotalCount() {
		return mMemberTotalCount;
	}

	/**
	 * 家族创建时间
	 */
	public long getCreateDate() {
		return mCreateDate;
	}


	public FamilyTypeModel getType() {
		return mType;
	}

	public int getMemberCurrentCount() {
		return mMemberCurrentCount;
	}

	public int getActivitePoint() {
		return mActivitePoint;
	}

	@Override
	public void parse(JSONObject data) {
		super.parse(data);
		mMemberCurrentCount = JSONUtils.getInt("num_user", data);
		mMemberTotalCount = JSONUtils.getInt("maxUser", data);
		mCreateDate = JSONUtils.getLong("create_time", data);

		// Unlike the chat profile, each game is parsed fully by GameModel.parse rather than
		// copying only its id and icon.
		JSONArray games = JSONUtils.getJSONArray("games", data);
		// parse adds to the games, admin and tag lists without clearing them first, so calling
		// parse again on the same object appends to what clear last left.
		for (int j = 0; j < games.length(); j++) {
			JSONObject jsonGame = JSONUtils.getJSONObject(j, games);
			GameModel model = new GameModel();
			model.parse(jsonGame);
			mGames.add(model);
		}

		JSONObject cert = JSONUtils.getJSONObject("cert", data);
		// The certification type is parsed from the nested "cert" object.
		mType.parse(cert);


		JSONObject button = JSONUtils.getJSONObject("button", data);
		mApplyJoinModel.parse(button);

		JSONArray admins = JSONUtils.getJSONArray("admins", data);
		for (int j = 0; j < admins.length(); j++) {
			JSONObject jsonAdmins = JSONUtils.getJSONObject(j, admins);
			FamilyMemberModel model = new FamilyMemberModel();
			model.parse(jsonAdmins);
			// Admins are kept in server order here; no chief-first reordering is done.
			mLeaderList.add(model);
		}

		JSONArray tags = JSONUtils.getJSONArray("tags", data);
		for (int j = 0; j < tags.length(); j++) {
			JSONObject jsonTag = JSONUtils.getJSONObject(j, tags);
			FamilyTagModel tagModel = new FamilyTagModel();
			tagModel.parse(jsonTag);
			mTagList.add(tagModel);
		}
		mActivitePoint = JSONUtils.getInt("num_grade", data);
	}

	@Override
	public void clear() {
		super.clear();
		mActivitePoint =0;
		mMemberTotalCount = 0;
		mMemberCurrentCount = 0;
		mType.clear();
		mCreateDate = 0;
		mApplyJoinModel.clear();
		mLeaderList.clear();
		mGames.clear();
		mTagList.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base-class fields go first, matching super(in) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.mActivitePoint);
		dest.writeInt(this.mMemberTotalCount);
		dest.writeInt(this.mMemberCurrentCount);
		dest.writeParcelable(this.mType, flags);
		dest.writeLong(this.mCreateDate);
		// Games use writeList/readList, while leaders and tags use the typed-list pair; the write
		// and read sides must stay paired and in this order.
		dest.writeList(this.mGames);
		dest.writeTypedList(this.mLeaderList);
		dest.writeTypedList(this.mTagList);
		dest.writeParcelable(this.mApplyJoinModel, flags);
	}

	protected FamilyDetailModel(Parcel in) {
		super(in);
		this.mActivitePoint = in.readInt();
		this.mMemberTotalCount = in.readInt();
		this.mMemberCurrentCount = in.readInt();
		// Reads follow the write order exactly: activity points, total count, current count, type,
		// create time, games, leaders, tags, join model.
		this.mType = in.readParcelable(FamilyTypeModel.class.getClassLoader());
		this.mCreateDate = in.readLong();
		this.mGames = new ArrayList<GameModel>();
		in.readList(this.mGames, GameModel.class.getClassLoader());
		this.mLeaderList = in.createTypedArrayList(FamilyMemberModel.CREATOR);
		this.mTagList = in.createTypedArrayList(FamilyTagModel.CREATOR);
		this.mApplyJoinModel = in.readParcelable(FamilyApplyJoinModel.class.getClassLoader());
	}

	public static final Creator<FamilyDetailModel> CREATOR = new Creator<FamilyDetailModel>() {
		public FamilyDetailModel createFromParcel(Parcel source) {
			return new FamilyDetailModel(source);
		}

		public FamilyDetailModel[] newArray(int size) {
			return new FamilyDetailModel[size];
		}
	};
}
