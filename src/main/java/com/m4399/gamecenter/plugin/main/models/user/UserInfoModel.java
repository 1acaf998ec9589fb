/*
 * Holds one user's profile parsed from a server JSON object, together with nested visitor, comment
 * and bound-account sub-models and a combined medal list. parse fills every part in one pass and
 * writes straight into the lists and sub-models that the no-argument constructor creates, so it
 * needs an instance built that way. The two follow flags are collapsed into a UserFollowState, and
 * the comment sub-model is told whether the user is a client user before its own parse runs. Only
 * a subset of profile fields travels through an Android Parcel, in one fixed order shared by
 * writeToParcel and the Parcel constructor. clear resets the instance in place so it can be parsed
 * again.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.models.family.BaseFamilyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoModel extends ServerModel implements Parcelable {
    private String mFeel, mSface, mBface, mNick, mPtUid, mRemark, mCity;
    private String mUid, mMobileModel;
    private String mBackground, mPhone;
    private int mRank;
    private int mLevel;
    private String mStar;
    private boolean mCmtDeny;
    private int mNumFans;
    private int mNumFollow;
    /**
     * Set from the medal_jump object in parse; until then they keep 0 and "".
     */
    private int mTabId = 0;
    private String mTabName = "";
    private int mNumGame, mNumFeed, mNumPhoto;
    private boolean mFollowMe, mFollowHe;
    /**
     * Starts true, clear sets it back to true, and parse sets it true only when isClientUser is
     * exactly 1.
     */
    private boolean mIsMobileClientUser = true;
    private int mNumTopic;
    private long mBirthday;
    private int mSex = 0;
    private int mExp, mHeadgearId;
    private boolean mStarMark;
    /**
     * Raw is_perfect value; Is_Perfect() is true only when it equals 1.
     */
    private int mIs_Perfect;
    private ArrayList<Bind> mBindList;
    private BaseFamilyModel mFamilyModel;
    private List<HobbyModel> mTagList;
    private Comments mComments;
    private Visitor mVisitor;
    /**
     * medalVerifyModels is the list callers get, with valid medals first and invalid ones after;
     * invalidMedalVerifyModels holds only the invalid ones from the latest parse.
     */
    private ArrayList<MedalVerifyModel> medalVerifyModels, invalidMedalVerifyModels;
    /**
     * Stays null until parse, the Parcel constructor or setUserFollowState assigns it.
     */
    private UserFollowState mUserAttentionState;

    /**
     * Creates the sub-models and lists that parse and clear use directly, without creating them
     * again.
     */
    public UserInfoModel() {
        mComments = new Comments();
        mVisitor = new Visitor();
        mBindList = new ArrayList<>();
        mTagList = new ArrayList<>();
        mFamilyModel = new BaseFamilyModel();
        medalVerifyModels = new ArrayList<>();
        invalidMedalVerifyModels = new ArrayList<>();
    }

    /**
     * Follow relation between the two users; each code equals the constant's ordinal, 0 to 4.
     */
    public enum UserFollowState {
        AllFollow(0),
        FollowMe(1),
        FollowHe(2),
        NoFollow(3),
        None(4);

        UserFollowState(int code) {
            mFollowStateCode = code;
        }

        int mFollowStateCode = 0;

        public int getFollowStateCode() {
            return mFollowStateCode;
        }

        /**
         * Reads "1"/"0" flags. Both "1" gives AllFollow, followMe "1" with followHe "0" gives
         * FollowMe, and the reverse gives FollowHe. Any other pair, such as both "0", a null, or
         * "1" with "", gives NoFollow. None is never returned.
         */
        public static UserFollowState valueOf(String followMe, String followHe) {
            if ("1".equals(followMe) && "1".equals(followHe)) {
                return AllFollow;
            } else if ("1".equals(followMe) && "0".equals(followHe)) {
                return FollowMe;
            } else if ("1".equals(followHe) && "0".equals(followMe)) {
                return FollowHe;
            } else {
                return NoFollow;
            }
        }

        /**
         * Codes 0, 1 and 2 map to their constants; every other value, including None's code 4,
         * gives NoFollow.
         */
        public static UserFollowState valueOf(int followStateCode) {
            if (followStateCode == AllFollow.getFollowStateCode()) {
                return AllFollow;
            } else if (followStateCode == FollowMe.getFollowStateCode()) {
                return FollowMe;
            } else if (followStateCode == FollowHe.getFollowStateCode()) {
                return FollowHe;
            } else {
                return NoFollow;
            }
        }
    }

    /**
     * Reads values in the same order writeToParcel writes them. The no-argument constructor is not
     * called here, so fields without initializers and not read here stay null, among them
     * mComments, mVisitor, mBindList, mFamilyModel and both medal lists. Fields with initializers,
     * such as mIsMobileClientUser = true, still get those values.
     */
    protected UserInfoModel(Parcel in) {
        mFeel = in.readString();
        mSface = in.readString();
        mBface = in.readString();
        mNick = in.readString();
        mPtUid = in.readString();
        mRemark = in.readString();
        mCity = in.readString();
        mHeadgearId = in.readInt();
        mSex = in.readInt();
        mBirthday = in.readLong();
        // readList below adds into this list, so it has to exist before that call.
        mTagList = new ArrayList<>();
        // The stored int is always an ordinal from 0 to 4, because writeToParcel writes None's
        // ordinal for a null state, so the index stays inside values().
        mUserAttentionState = UserFollowState.values()[in.readInt()];
        in.readList(mTagList, getClass().getClassLoader());
    }


    /**
     * True only when is_perfect was parsed as exactly 1.
     */
    public boolean Is_Perfect() {
        return 1 == mIs_Perfect;
    }

    public int getTabId() {
        return mTabId;
    }

    public String getTabName() {
        return mTabName;
    }

    public ArrayList<MedalVerifyModel> getMedalVerifyModels() {
        return medalVerifyModels;
    }

    public String getSface() {
        return mSface;
    }

    public String getUid() {
        return mUid;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getBackground() {
        return mBackground;
    }

    public BaseFamilyModel getFamily() {
        return mFamilyModel;
    }

    public String getStar() {
        return mStar;
    }

    public String getNick() {
        return mNick;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public String getFeel() {
        return mFeel;
    }

    public String getCity() {
        return mCity;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getRank() {
        return mRank;
    }

    public boolean isStarMark() {
        return mStarMark;
    }

    public int getNumFans() {
        return mNumFans;
    }

    public int getNumPhoto() {
        return mNumPhoto;
    }

    public int getNumFollow() {
        return mNumFollow;
    }

    public int getNumGame() {
        return mNumGame;
    }

    public int getNumFeed() {
        return mNumFeed;
    }

    public int getNumTopic() {
        return mNumTopic;
    }

    public Visitor getVisitor() {
        return mVisitor;
    }

    public String getBface() {
        return mBface;
    }

    public String getRemark() {
        return mRemark;
    }

    public int getHeadgearId() {
        return mHeadgearId;
    }

    public boolean getMobileClientUser() {
        return mIsMobileClientUser;
    }

    public UserFollowState getUserAttentionState() {
        return mUserAttentionState;
    }

    public void setUserFollowState(UserFollowState state) {
        mUserAttentionState = state;
    }

    public int getSex() {
        return mSex;
    }


    public List<HobbyModel> getTagList() {
        return mTagList;
    }

    public Comments getComments() {
        return mComments;
    }


    public void setNick(String nick) {
        mNick = nick;
    }

    /**
     * Trims and parses, so " 2 " becomes 2 and a non-numeric string such as "m" falls back to 0.
     */
    public void setSex(String sex) {
        try {
            mSex = Integer.parseInt(sex.trim());
        } catch (NumberFormatException e) {
            mSex = 0;
        }
    }

    public void setBirthday(long birthday) {
        mBirthday = birthday;
    }


    public void setHeadgearId(int headgearId) {
        mHeadgearId = headgearId;
    }


    public void setPtUid(String ptUid) {
        mPtUid = ptUid;
    }

    public void setBface(String bface) {
        mBface = bface;
    }

    public void setSface(String sface) {
        mSface = sface;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setBackground(String background) {
        mBackground = background;
    }


    public void setNumPhoto(int numPhoto) {
        mNumPhoto = numPhoto;
    }

    public void setNumFollow(int numFollow) {
        mNumFollow = numFollow;
    }

    public void setNumGame(int numGame) {
        mNumGame = numGame;
    }

    public void setNumFeed(int numFeed) {
        mNumFeed = numFeed;
    }

    public void setNumTopic(int numTopic) {
        mNumTopic = numTopic;
    }

    public void setFeel(String feel) {
        mFeel = feel;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }


    /**
     * Keeps the caller's list itself; a later parse whose data has a tag key clears and refills
     * that same list.
     */
    public void setTagList(List<HobbyModel> tagList) {
        mTagList = tagList;
    }

    public boolean cmtDeny() {
        return mCmtDeny;
    }

    public void setCmtDeny(boolean cmtDeny) {
        this.mCmtDeny = cmtDeny;
    }

    /**
     * Keys checked with data.has keep their previous values when absent, so parsing into a used
     * instance without clear can leave older values in place. Keys read without a check are
     * assigned on every call.
     */
    @Override
    public void parse(JSONObject data) {
        mUid = JSONUtils.getString("uid", data);
        mMobileModel = JSONUtils.getString("mobi_model", data);
        mNick = JSONUtils.getString("nick", data);
        mCity = JSONUtils.getString("city", data);
        mSface = JSONUtils.getString("sface", data);
        mRank = JSONUtils.getInt("rank", data);
        mFeel = JSONUtils.getString("feel", data);
        // The clan object goes to the family model's own parse.
        JSONObject jsonObject = JSONUtils.getJSONObject("clan", data);
        mFamilyModel.parse(jsonObject);
        mPtUid = JSONUtils.getString("pt_uid", data);
        mNumFans = JSONUtils.getInt("num_fans", data);
        mNumPhoto = JSONUtils.getInt("num_photo", data);
        mNumFollow = JSONUtils.getInt("num_follow", data);
        mNumTopic = JSONUtils.getInt("num_thread", data);
        mNumGame = JSONUtils.getInt("num_game", data);
        mNumFeed = JSONUtils.getInt("num_feed", data);
        mBackground = JSONUtils.getString("background", data);
        mBirthday = JSONUtils.getLong("birthday", data);
        mExp = JSONUtils.getInt("exp", data);
        mIs_Perfect = JSONUtils.getInt("is_perfect", data);
        // Comments count as denied only when deny_cmt is the string "1".
        mCmtDeny = "1".equals(JSONUtils.getString("deny_cmt", data));
        // sex is parsed only when it is present and non-empty; otherwise mSex keeps its current
        // value, which is 0 after construction or clear.
        if (data.has("sex") && !TextUtils.isEmpty(JSONUtils.getString("sex", data))) {
            mSex = Integer.parseInt(JSONUtils.getString("sex", data));
        }
        if (data.has("phone")) {
            mPhone = JSONUtils.getString("phone", data);
        }
        if (data.has("remark")) {
            mRemark = JSONUtils.getString("remark", data);
        }
        mBface = JSONUtils.getString("bface", data);
        // isClientUser must be exactly 1 for this to be true.
        mIsMobileClientUser = JSONUtils.getInt("isClientUser", data) == 1;
        // This has to run before comments are parsed below, because Comments.parse reads the flag
        // to decide whether to add its leading placeholder.
        mComments.setIsMobileClientUser(mIsMobileClientUser);
        mStar = JSONUtils.getString("star", data);

        // Each flag is overwritten only when its key is present. The pair is then combined: both
        // true gives AllFollow, only followHe gives FollowHe, only followMe gives FollowMe, and
        // neither gives NoFollow.
        if (data.has("followHe")) {
            mFollowHe = JSONUtils.getBoolean("followHe", data);
        }
        if (data.has("followMe")) {
            mFollowMe = JSONUtils.getBoolean("followMe", data);
        }
        if (mFollowHe) {
            mUserAttentionState = mFollowMe ? UserFollowState.AllFollow : UserFollowState.FollowHe;
        } else {
            mUserAttentionState = mFollowMe ? UserFollowState.FollowMe : UserFollowState.NoFollow;
        }
        // The bind list is cleared and rebuilt only when the key is present; otherwise the earlier
        // entries stay.
        if (data.has("bind")) {
            mBindList.clear();
            JSONArray bindArray = JSONUtils.getJSONArray("bind", data);
            for (int i = 0; i < bindArray.length(); i++) {
                JSONObject object = JSONUtils.getJSONObject(i, bindArray);
                Bind bind = new Bind();
                bind.parse(object);
                mBindList.add(bind);
            }
        }
        // Visitor.parse appends to its entry list without clearing it, so entries pile up across
        // parses unless clear runs in between.
        if (data.has("visitors")) {
            mVisitor.parse(JSONUtils.getJSONObject("visitors", data));
        }
        // Comments.parse also appends to its list rather than replacing it.
        if (data.has("comments")) {
            JSONObject commentsJson = JSONUtils.getJSONObject("comments", data);
            mComments.parse(commentsJson);

        }

        if (data.has("level")) {
            mLevel = JSONUtils.getInt("level", data);
        }
        // The tag list is cleared and refilled only when tag is present.
        if (data.has("tag")) {
            mTagList.clear();
            JSONArray mJSONArray = JSONUtils.getJSONArray("tag", data);
            for (int i = 0; i < mJSONArray.length(); i++) {
                JSONObject hobbyJson = JSONUtils.getJSONObject(i, mJSONArray);
                HobbyModel hobbyModel = new HobbyModel();
                hobbyModel.parse(hobbyJson);
                mTagList.add(hobbyModel);
            }
        }

        mHeadgearId = JSONUtils.getInt("hat_id", data);
        mStarMark = JSONUtils.getBoolean("friendStar", data);
        // Both medal lists are rebuilt on every parse, in a fixed order: the rank medal, then the
        // verify entries, then the medals entries, and finally the invalid ones appended after the
        // valid ones.
        medalVerifyModels.clear();
        invalidMedalVerifyModels.clear();
        // Any positive rank puts an AUTH medal, using a local icon and status 1, at the head of
        // the list.
        if (mRank > 0) {
            MedalVerifyModel medalVerifyModel = new MedalVerifyModel();
            medalVerifyModel.setLocalIconId(R.mipmap.m4399_png_user_info_auth_bg_big);
            medalVerifyModel.setToastInfo("恭喜，找到正牌小编一枚~");
            medalVerifyModel.setStatus(1);
            medalVerifyModel.setMedalType(UserMedalType.AUTH);
            medalVerifyModels.add(medalVerifyModel);
        }
        // Each verify entry is copied field by field into a MedalVerifyModel. Status 1 goes to the
        // valid list and any other status goes to the invalid list.
        if (data.has("verify")) {
            JSONArray mJSONArray = JSONUtils.getJSONArray("verify", data);
            for (int i = 0; i < mJSONArray.length(); i++) {
                UserVerifyModel verify = new UserVerifyModel();
                verify.parse(JSONUtils.getJSONObject(i, mJSONArray));
                MedalVerifyModel medal = new MedalVerifyModel();
                medal.setIconUrl(verify.getIconUrl());
                medal.setToastInfo(verify.getDesc());
                medal.setLevel(verify.getLevel());
                medal.setStatus(verify.getStatus());
                medal.setMedalType(UserMedalType.VerifyMedal);
                if (verify.getStatus() == 1) {
                    medalVerifyModels.add(medal);
                } else {
                    invalidMedalVerifyModels.add(medal);
                }
            }
        }

        // medals entries parse themselves and are split by status the same way as verify entries.
        if (data.has("medals")) {
            JSONArray mJSONArray = JSONUtils.getJSONArray("medals", data);
            for (int i = 0; i < mJSONArray.length(); i++) {
                MedalVerifyModel medal = new MedalVerifyModel();
                medal.parse(JSONUtils.getJSONObject(i, mJSONArray));
                medal.setMedalType(UserMedalType.Medal);
                if (medal.getStatus() == 1) {
                    medalVerifyModels.add(medal);
                } else {
                    invalidMedalVerifyModels.add(medal);
                }
            }
        }
        // invalid medals are listed after the valid ones
        if (invalidMedalVerifyModels.size() > 0) {
            // For example, rank 3, verify statuses [1, 0] and one medals entry with status 1 give
            // the list AUTH, valid verify, medal, invalid verify; invalidMedalVerifyModels still
            // holds that last one as well.
            medalVerifyModels.addAll(invalidMedalVerifyModels);
        }
        if (data.has("medal_jump")) {
            JSONObject resultJSONObject = JSONUtils.getJSONObject("medal_jump", data);
            mTabId = JSONUtils.getInt("tag_id", resultJSONObject);
            mTabName = JSONUtils.getString("tag_name", resultJSONObject);
        }
    }

    /**
     * Empty whenever pt_uid is null or "", whatever the other fields hold.
     */
    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mPtUid);
    }

    /**
     * Empties the sub-models and lists in place rather than replacing them, so references that
     * callers already hold see the reset.
     */
    @Override
    public void clear() {
        mUid = null;
        mNick = null;
        mFeel = null;
        mSex = 0;
        mCity = null;
        mRank = 0;
        mSface = null;
        mMobileModel = null;
        mPtUid = null;
        mNumFans = 0;
        mNumPhoto = 0;
        mRemark = null;
        mNumFollow = 0;
        mNumGame = 0;
        mNumFeed = 0;
        mNumTopic = 0;
        mBackground = null;
        mBirthday = 0l;
        mPhone = null;
        mBface = null;
        mIsMobileClientUser = true;
        mStarMark = false;
        mStar = null;
        mLevel = 0;
        mComments.clear();
        mBindList.clear();
        mVisitor.clear();
        mTagList.clear();
        medalVerifyModels.clear();
        if (mFamilyModel != null) {
            mFamilyModel.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field. A null
     * mUserAttentionState is written as None.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFeel);
        dest.writeString(mSface);
        dest.writeString(mBface);
        dest.writeString(mNick);
        dest.writeString(mPtUid);
        dest.writeString(mRemark);
        dest.writeString(mCity);
        dest.writeInt(mHeadgearId);
        dest.writeInt(mSex);
        dest.writeLong(mBirthday);
        dest.writeInt(mUserAttentionState == null ? UserFollowState.None.ordinal() : mUserAttentionState.ordinal());
        // The tag list is written last, matching the readList call that ends the Parcel
        // constructor.
        dest.writeList(mTagList);
    }

    /**
     * Android builds instances from a Parcel through this field, which passes each Parcel to the
     * protected constructor.
     */
    public static final Creator<UserInfoModel> CREATOR = new Creator<UserInfoModel>() {
        @Override
        public UserInfoModel createFromParcel(Parcel in) {
            return new UserInfoModel(in);
        }

        @Override
        public UserInfoModel[] newArray(int size) {
            return new UserInfoModel[size];
        }
    };

    /**
     * Paging values plus visitor entries from the visitors object. isEmpty looks only at count, so
     * a count of 0 reports empty even if dataList has entries.
     */
    public static class Visitor extends ServerModel implements Serializable {

        private static final long serialVersionUID = -4942400341739611546L;
        private int mCount;

        private String mPage;
        private String mStart;
        private String mMore;
        private String mStartKey;
        private ArrayList<VisitorsData> dataList = new ArrayList<>();

        public void parse(JSONObject data) {
            mCount = JSONUtils.getInt("count", data);
            mPage = JSONUtils.getString("page", data);
            mStart = JSONUtils.getString("start", data);
            mMore = JSONUtils.getString("more", data);
            mStartKey = JSONUtils.getString("startKey", data);
            JSONArray jsonArray = JSONUtils.getJSONArray("data", data);
            for (int i = 0; i < jsonArray.length(); i++) {
                VisitorsData mData = new VisitorsData();
                JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                mData.parse(jsonObject);
                dataList.add(mData);
            }
        }

        public boolean isEmpty() {
            return mCount == 0;
        }

        @Override
        public void clear() {
            mCount = 0;
            mPage = null;
            mStart = null;
            mMore = null;
            mStartKey = null;
            dataList.clear();
        }

        public int getCount() {
            return mCount;
        }

        public String getPage() {
            return mPage;
        }

        public String getStart() {
            return mStart;
        }

        public String getMore() {
            return mMore;
        }

        public String getStartKey() {
            return mStartKey;
        }

        public ArrayList<VisitorsData> getDataList() {
            return dataList;
        }


        /**
         * One visitor entry holding uid, sface, pt_uid and dateline, all as strings; it counts as
         * empty when uid is null.
         */
        public static class VisitorsData extends ServerModel implements Serializable {

            private static final long serialVersionUID = 7299341551504969144L;
            public
            String mUid, mSface, mPtUid, mDateline;

            public void parse(JSONObject data) {
                mUid = JSONUtils.getString("uid", data);
                mSface = JSONUtils.getString("sface", data);
                mPtUid = JSONUtils.getString("pt_uid", data);
                mDateline = JSONUtils.getString("dateline", data);
            }

            public boolean isEmpty() {
                return mUid == null;
            }

            @Override
            public void clear() {
                mUid = null;
                mSface = null;
                mPtUid = null;
                mDateline = null;
            }

            public String getUid() {
                return mUid;
            }

            public String getSface() {
                return mSface;
            }

            public String getPtUid() {
                return mPtUid;
            }


            public String getDataLine() {
                return mDateline;
            }

        }


    }

    /**
     * Comment paging values plus a mixed list. Each key is read only when present, so absent keys
     * keep their earlier values. The list is typed Object so it can hold a plain placeholder next
     * to the CommentModel items, and callers must check each element's type.
     */
    public static class Comments extends ServerModel implements Serializable {

        private static final long serialVersionUID = -1970778871593055798L;
        private String mCount;
        private String mPage;
        private String mStart;
        private String mUrl;
        private boolean mMore;
        private String mStartKey;
        /**
         * Starts true; UserInfoModel.parse sets it from isClientUser before calling parse.
         */
        private boolean mIsMobileClientUser = true;
        private ArrayList<Object> mCommentsDataList = new ArrayList<>();

        public void setIsMobileClientUser(boolean isClientUser) {
            mIsMobileClientUser = isClientUser;
        }

        public void parse(JSONObject data) {
            if (data.has("count")) {
                mCount = JSONUtils.getString("count", data);
            }

            if (data.has("page")) {
                mPage = JSONUtils.getString("page", data);
            }

            if (data.has("start")) {
                mStart = JSONUtils.getString("start", data);
            }

            if (data.has("url")) {
                mUrl = JSONUtils.getString("url", data);
            }

            if (data.has("more")) {
                mMore = JSONUtils.getBoolean("more", data);
            }

            if (data.has("startKey")) {
                mStartKey = JSONUtils.getString("startKey", data);
            }

            if (data.has("data")) {
                JSONArray jsonArray = JSONUtils.getJSONArray("data", data);
                // placeholder entry ahead of the comments for client users
                if (mIsMobileClientUser && jsonArray.length() > 0) {
                    mCommentsDataList.add(new Object());
                }
                // For example, a client user with 3 comments gives a list of 4 with a plain Object
                // at index 0, while a non-client user gives 3. An empty data array adds nothing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommentModel commentModel = new CommentModel();
                    commentModel.parse(JSONUtils.getJSONObject(i, jsonArray));
                    mCommentsDataList.add(commentModel);
                }
            }
        }

        /**
         * The placeholder is added only together with at least one comment, so this is true
         * exactly when no comment has been parsed since the last clear.
         */
        public boolean isEmpty() {
            return mCommentsDataList.isEmpty();
        }

        @Override
        public void clear() {
            mCount = null;
            mPage = null;
            mStart = null;
            mUrl = null;
            mMore = false;
            mStartKey = null;
            mCommentsDataList.clear();
        }

        public String getCount() {
            return mCount;
        }

        public String getPage() {
            return mPage;
        }

        public String getStart() {
            return mStart;
        }

        public String getUrl() {
            return mUrl;
        }

        public boolean getMore() {
            return mMore;
        }

        public String getStartKey() {
            return mStartKey;
        }

        public ArrayList<Object> getCommentsDataList() {
            return mCommentsDataList;
        }
    }


    /**
     * One bound account entry with id and token, both starting as "". id is assigned on every
     * parse, but token only when present, so otherwise it keeps its earlier value. isEmpty is true
     * only for a null id, as after clear; "" counts as not empty.
     */
    public static class Bind extends ServerModel implements Serializable {
        private static final long serialVersionUID = -1844742712482793487L;
        private String mId = "";
        private String mToken = "";

        public void setToken(String token) {
            mToken = token;
        }

        public void setId(String id) {
            mId = id;
        }

        public void parse(JSONObject data) {
            mId = JSONUtils.getString("id", data);
            if (data.has("token")) {
                mToken = JSONUtils.getString("token", data);
            }
        }

        @Override
        public boolean isEmpty() {
            return mId == null;
        }

        @Override
        public void clear() {
            mId = null;
            mToken = null;
        }

        public String getId() {
            return mId;
        }

        public String getToken() {
            return mToken;
        }
    }
}
