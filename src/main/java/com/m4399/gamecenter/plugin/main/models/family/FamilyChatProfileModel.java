/*
 * Holds one family's chat-screen profile in a shared instance kept in a static field, filled from
 * a server JSON object by parse and emptied by clear. parse reads the counts and flags, then
 * rebuilds the tag, game and admin lists in place. It looks for the logged-in user among the
 * admins and pushes that user's role to UserCenterManager, then hands the announcement to the
 * nested AnncInfo. The model also round-trips through a Parcel, where writeToParcel and the Parcel
 * constructor must keep the same field order, with base-class fields first. getGamesInDrawer pads
 * the game list to three display slots.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族聊天
 *
 */

public class FamilyChatProfileModel extends BaseFamilyModel {

    /**
     * Lazily created by getInstance; instances built by CREATOR from a Parcel are separate objects
     * and are not stored here.
     */
    private static FamilyChatProfileModel mInstance;

    /**
     * 最大显示家族常玩游戏
     */
    private static final int MAX_FAMILY_GAME_COUNT = 3;

    /**
     * Read from "num_grade" in parse and also settable directly.
     */
    private int mActivitePoint;
    private int mMemberCurrentCount;
    /**
     * The three lists are created in the constructor and cleared and refilled by parse, so
     * references returned by the getters see each new parse.
     */
    private ArrayList<FamilyTagModel> mTagList;
    private ArrayList<GameModel> mGameList;
    private ArrayList<FamilyMemberModel> mAdminList;
    /**
     * Set to the admin entry whose uid matches the logged-in user, or to a fresh FamilyMemberModel
     * when no admin matches; isAdmin reads its role.
     */
    private FamilyMemberModel mCurrentUserModel;
    /**
     * True only when the server's "signed" value is exactly 1.
     */
    private boolean mIsCheckedIn;
    private boolean mIsDissolved;
    private String mCertIcon;
    private boolean mIsFamilyUser;
    private AnncInfo mAnncInfo;
    /**
     * @see FamilyMemberModel #mRemainingTime
     */
    private int mForbidTalkTimeSecond;//用户禁言的剩余秒数

    /**
     * Private so that outside callers go through getInstance; every collection and sub-model
     * starts non-null so parse can clear and add without null checks.
     */
    private FamilyChatProfileModel() {
        this.mAdminList = new ArrayList<>();
        this.mGameList = new ArrayList<>();
        this.mTagList = new ArrayList<>();
        this.mCurrentUserModel = new FamilyMemberModel();
        this.mAnncInfo = new AnncInfo();
    }

    public static FamilyChatProfileModel getInstance() {
        // No locking is done here, so the first call decides the instance.
        if (mInstance == null) {
            mInstance = new FamilyChatProfileModel();
        }
        return mInstance;
    }

    /**
     * 是否在家族公会签到过
     *
     * @return 是否签到
     */
    public boolean isCheckedIn() {
        return mIsCheckedIn;
    }

    public void setCheckedIn(boolean mIsCheckedIn) {
        this.mIsCheckedIn = mIsCheckedIn;
    }

    public String getCertIcon() {
        return mCertIcon;
    }

    public int getMemberCurrentCount() {
        return mMemberCurrentCount;
    }

    public int getActivitePoint() {
        return mActivitePoint;
    }

    public void setActivitePoint(int activitePoint) {
        mActivitePoint = activitePoint;
    }

    public AnncInfo getAnncInfo() {
        return mAnncInfo;
    }

    public boolean isAdmin() {
        // Both CHIEF and DEPUTY roles count as admin, because only MEMBER (0) is excluded; after a
        // parse with no matching admin the fresh member model has role 0, so this returns false.
        return mCurrentUserModel != null && mCurrentUserModel.getRoleId() != FamilyMemberModel.MEMBER;
    }

    public int getForbidTalkTimeSecond() {
        return mForbidTalkTimeSecond;
    }

    /**
     * 抽屉中显示的游戏列表
     */
    public ArrayList<GameModel> getGamesInDrawer() {
        // ArrayList.clone makes a shallow copy, so padding the returned list leaves mGameList
        // unchanged while the GameModel objects are shared.
        ArrayList<GameModel> list = (ArrayList<GameModel>) mGameList.clone();
        // Example: with 1 game, count is 3 − 1 = 2 and two blank GameModel entries are added,
        // giving 3; with 4 or more games count is zero or negative, the loop does not run and the
        // list is returned unpadded.
        int count = MAX_FAMILY_GAME_COUNT - mGameList.size();
        for (int i = 0; i < count; i++) {
            list.add(new GameModel());
        }
        return list;
    }

    public ArrayList<FamilyTagModel> getTagList() {
        return mTagList;
    }

    public ArrayList<GameModel> getGameList() {
        return mGameList;
    }

    public ArrayList<FamilyMemberModel> getAdminList() {
        return mAdminList;
    }

    public FamilyMemberModel getFamilyUserMode() {
        return mCurrentUserModel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTagList(ArrayList<FamilyTagModel> tagList) {
        mTagList = tagList;
    }

    public void setGameList(ArrayList<GameModel> gameList) {
        mGameList = gameList;
    }

    public boolean getIsFamilyUser() {
        return mIsFamilyUser;
    }

    public void setIsDissolved(boolean isDissolved) {
        this.mIsDissolved = isDissolved;
    }

    public boolean isDissolved() {
        return mIsDissolved;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        mActivitePoint = JSONUtils.getInt("num_grade", data);
        mMemberCurrentCount = JSONUtils.getInt("num_user", data);
        // Any value other than 1, including 0, counts as not checked in.
        mIsCheckedIn = JSONUtils.getInt("signed", data) == 1;

        // The cert icon comes from the nested "cert" object's "img" field, not from the top level.
        JSONObject cert = JSONUtils.getJSONObject("cert", data);
        mCertIcon = JSONUtils.getString("img", cert);
        mIsFamilyUser = JSONUtils.getInt("isClanUser", data) == 1;

        JSONArray tags = JSONUtils.getJSONArray("tags", data);
        // Clearing before the loop makes each parse replace the previous tags instead of appending
        // to them.
        mTagList.clear();
        for (int j = 0; j < tags.length(); j++) {
            JSONObject tag = JSONUtils.getJSONObject(j, tags);
            int tagID = JSONUtils.getInt("id", tag);
            String tagTitle = JSONUtils.getString("name", tag);
            FamilyTagModel tagModel = new FamilyTagModel();
            tagModel.setId(tagID);
            tagModel.setName(tagTitle);
            mTagList.add(tagModel);
        }
        JSONArray games = JSONUtils.getJSONArray("games", data);
        // Only "id" and "icopath" are copied into each GameModel; other game fields in the JSON
        // are not read here.
        mGameList.clear();
        for (int j = 0; j < games.length(); j++) {
            JSONObject game = JSONUtils.getJSONObject(j, games);
            int id = JSONUtils.getInt("id", game);
            String gameIcon = JSONUtils.getString("icopath", game);
            GameModel gameModel = new GameModel();
            gameModel.setId(id);
            gameModel.setPicUrl(gameIcon);
            mGameList.add(gameModel);
        }
        JSONArray admins = JSONUtils.getJSONArray("admins", data);
        // The logged-in user's id is compared against each admin's uid; an empty id skips the
        // match, so no admin becomes the current user.
        String uid = UserCenterManager.getPtUid();
        mAdminList.clear();
        boolean hasLoginUser = false;
        for (int j = 0; j < admins.length(); j++) {
            JSONObject jsonAdmins = JSONUtils.getJSONObject(j, admins);
            FamilyMemberModel model = new FamilyMemberModel();
            model.parse(jsonAdmins);
            // 如果当前用户为该家族管理者，则记录用户信息
            if (!TextUtils.isEmpty(uid) && uid.equals(model.getUid())) {
                // On a match the admin entry object itself becomes mCurrentUserModel, so it is the
                // same object held in mAdminList.
                mCurrentUserModel = model;
                UserCenterManager.setFamilyAdminLevel(model.getRoleId());
                hasLoginUser = true;
            }
            // 族长放在列表最前面
            if (model.getRoleId() == FamilyMemberModel.CHIEF) {
                mAdminList.add(0, model);
            } else {
                mAdminList.add(model);
            }
        }
        // 如果当前用户不是家族管理者
        if (!hasLoginUser) {
            mCurrentUserModel = new FamilyMemberModel();
            UserCenterManager.setFamilyAdminLevel(FamilyMemberModel.MEMBER);
        }
        // AnncInfo reads its own nested "annc" object out of the same top-level data.
        mAnncInfo.parse(data);
        mForbidTalkTimeSecond = JSONUtils.getInt("remainingTime", data);
    }

    @Override
    public void clear() {
        super.clear();
        mActivitePoint = 0;
        mMemberCurrentCount = 0;
        mIsCheckedIn = false;
        mCertIcon = null;
        mAdminList.clear();
        mCurrentUserModel.clear();
        mGameList.clear();
        mTagList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields go first, matching the super(in) call that starts the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mActivitePoint);
        dest.writeInt(this.mMemberCurrentCount);
        // The tag list is written typed and read back with createTypedArrayList, while the game
        // and admin lists use writeList/readList; each pair must stay matched.
        dest.writeTypedList(this.mTagList);
        dest.writeList(this.mGameList);
        dest.writeList(this.mAdminList);
        dest.writeByte(this.mIsCheckedIn ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mCurrentUserModel, flags);
        dest.writeString(this.mCertIcon);
        dest.writeByte(this.mIsFamilyUser ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mAnncInfo, flags);
        // This must stay the last write, because the Parcel constructor reads it last.
        dest.writeInt(mForbidTalkTimeSecond);
    }


    protected FamilyChatProfileModel(Parcel in) {
        super(in);
        this.mActivitePoint = in.readInt();
        this.mMemberCurrentCount = in.readInt();
        // Reads must follow exactly the order of writeToParcel; a swapped pair would shift every
        // later field.
        this.mTagList = in.createTypedArrayList(FamilyTagModel.CREATOR);
        this.mGameList = new ArrayList<>();
        in.readList(this.mGameList, GameModel.class.getClassLoader());
        this.mAdminList = new ArrayList<>();
        in.readList(this.mAdminList, FamilyMemberModel.class.getClassLoader());
        this.mIsCheckedIn = in.readByte() != 0;
        // Unlike the private constructor, this path takes the current-user model and announcement
        // straight from the Parcel instead of creating fresh objects.
        this.mCurrentUserModel = in.readParcelable(FamilyMemberModel.class.getClassLoader());
        this.mCertIcon = in.readString();
        this.mIsFamilyUser = in.readByte() != 0;
        this.mAnncInfo = in.readParcelable(AnncInfo.class.getClassLoader());
        this.mForbidTalkTimeSecond = in.readInt();
    }

    public static final Creator<FamilyChatProfileModel> CREATOR = new Creator<FamilyChatProfileModel>() {
        public FamilyChatProfileModel createFromParcel(Parcel source) {
            return new FamilyChatProfileModel(source);
        }

        public FamilyChatProfileModel[] newArray(int size) {
            return new FamilyChatProfileModel[size];
        }
    };

   /**
    * Announcement shown in the chat profile, parsed from the "annc" object and its nested "exts"
    * object; its jump type is compared against ANNC_INFO_DEFAULT and ANNC_INFO_ACTIVITY.
    */
   public static class AnncInfo extends ServerModel implements Parcelable {
        public static final int ANNC_INFO_DEFAULT = 0;
        public static final int ANNC_INFO_ACTIVITY = 1;

        private String mAnncContent;
        private int mAnncJumpType;
        private String mUrl;
        private int mId;

        public String getUrl() {
            return mUrl;
        }

        public int getId() {
            return mId;
        }

        public int getAnncJumpType() {
            return mAnncJumpType;
        }

        public String getAnncContent() {
            return mAnncContent;
        }

        @Override
        public void parse(JSONObject data) {
            // The url and id live one level deeper, under "annc" → "exts", while content and type
            // sit directly under "annc".
            JSONObject annc = JSONUtils.getJSONObject("annc", data);
            mAnncContent = JSONUtils.getString("content", annc);
            mAnncJumpType = JSONUtils.getInt("type", annc);
            JSONObject exts = JSONUtils.getJSONObject("exts", annc);
            mUrl = JSONUtils.getString("url", exts);
            mId = JSONUtils.getInt("id", exts);
        }

        @Override
        public boolean isEmpty() {
            // An announcement counts as empty whenever it has no text, whatever its url or id.
            return TextUtils.isEmpty(mAnncContent);
        }

        @Override
        public void clear() {
            mAnncContent = null;
            // Resets to ANNC_INFO_DEFAULT (0), the same value an unset int field has.
            mAnncJumpType = ANNC_INFO_DEFAULT;
            mUrl = null;
            mId = 0;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as content, url, id, type, which differs from the field declaration order;
            // the Parcel constructor below reads in this same order.
            dest.writeString(this.mAnncContent);
            dest.writeString(this.mUrl);
            dest.writeInt(this.mId);
            dest.writeInt(this.mAnncJumpType);
        }

        public AnncInfo() {
        }

        protected AnncInfo(Parcel in) {
            this.mAnncContent = in.readString();
            this.mUrl = in.readString();
            this.mId = in.readInt();
            this.mAnncJumpType = in.readInt();
        }

        public static final Parcelable.Creator<AnncInfo> CREATOR = new Parcelable.Creator<AnncInfo>() {
            @Override
            public AnncInfo createFromParcel(Parcel source) {
                return new AnncInfo(source);
            }

            @Override
            public AnncInfo[] newArray(int size) {
                return new AnncInfo[size];
            }
        };
    }

}
