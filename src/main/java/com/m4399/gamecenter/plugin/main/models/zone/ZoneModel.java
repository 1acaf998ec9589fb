/*
 * Builds one feed entry from a server JSON object and derives a display category for it in
 * mZoneType. parse() reads the scalar fields, then fills child models for author, support,
 * recommendation, ext, images, @-users, quote and a nested repost. Last of all it calls
 * typeParse(), which reads the rec flag, the type string and, for a "repost", the original entry
 * and its quote to pick RECOMMEND_FEED, BASE_FEED, MIX_SHARE or UNKNOWN_TYPE. The default
 * constructor creates every child except the retweet and the draft, so getters and delegating
 * setters work before parse(). Entries pass between Android components as Parcelables, and
 * writeToParcel and the Parcel constructor use one shared field order.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneModel extends ServerModel implements Parcelable {
    /**
     * Set only through setDraftModel, never by parse(), so it stays null unless a caller or a
     * parcel supplies it; it is still parcelled and cleared like the other children.
     */
    private ZoneDraftModel mDraftModel;

    public void setDraftModel(ZoneDraftModel mDraftModel) {
        this.mDraftModel = mDraftModel;
    }

    public void setMobiInfo(String mMobiInfo) {
        this.mMobiInfo = mMobiInfo;
    }

    public void setDateline(long mDateline) {
        this.mDateline = mDateline;
    }

    /**
     * Raw server type string such as "say", "repost" or "shareNews"; typeParse() maps it, or the
     * retweet's type, onto mZoneType.
     */
    private String mType;

    public void setType(String mType) {
        this.mType = mType;
    }

    public void setZoneType(int mZoneType) {
        this.mZoneType = mZoneType;
    }

    /**
     * Derived category holding one of the int constants below; typeParse() sets it at the end of
     * parse(), setZoneType overrides it, and clear() resets it to BASE_FEED.
     */
    private int mZoneType;

    /**
     * The author setters write into the ZoneAuthorModel made in the constructor or read from a
     * parcel, so that instance must be non-null when they are called.
     */
    public void setPtUid(String ptUid) {
        mAuthorModel.setPtUid(ptUid);
    }

    public void setNick(String nick) {
        mAuthorModel.setNick(nick);
    }

    public void setSface(String sface) {
        mAuthorModel.setSface(sface);
    }

    public void setNumRepost(int mNumRepost) {
        this.mNumRepost = mNumRepost;
    }

    public void setHeadGearId(int headGearId) {
        mAuthorModel.setHeadGearId(headGearId);
    }

    public void setRecTodayNum(int recTodayNum) {
        mRecModel.setRecNumToday(recTodayNum);
    }

    private long mId;
    private long mDateline;
    private String mMobiInfo;
    private int mNumCmt;
    private int mNumRepost;
    private int mNumGood;
    private boolean mPraised;
    private String mContent;
    /**
     * Server state of the entry; -1 marks a deleted entry, as isDeleted() tests.
     */
    private int mState;

    public void setPraised(boolean mPraised) {
        this.mPraised = mPraised;
    }

    private ZoneSupportModel mSupportModel;

    private ZoneRecModel mRecModel;

    /**
     * Nested original entry of a repost; null unless parse() finds a "retweeted" key or a parcel
     * carries one.
     */
    private ZoneModel mRetweetModel;

    /**
     * Starts as the empty quote from the constructor; parse() replaces it only when "quote" is
     * present, so without that key isEmpty() stays true and the entry cannot become MIX_SHARE
     * through its own quote.
     */
    private ZoneQuoteModel mQuoteModel;

    private ZoneAuthorModel mAuthorModel;

    private ZoneExtModel mExtModel;

    private boolean mIsAdmin;

    private String mTypeName;

    private ArrayList<String> mImgUrlList;

    private ArrayList<ZoneAimUserModel> mAimUserList;

    /**
     * Zone类型
     */
    public static final int UNKNOWN_TYPE = -1;
    public static final int EMPTY_TYPE = -2;
    /**
     * 普通feed类型
     */
    public static final int BASE_FEED = 0;
    /**
     * 混合型（转发消息)
     */
    public static final int MIX_SHARE = 1;

    /**
     * 推荐feed类型
     */
    public static final int RECOMMEND_FEED = 2;
    /**
     * 我的圈子feed类型
     */
    public static final int LOCAL_FEED = 3;


    public boolean gameTop() {
        return this.mExtModel.gameTop();
    }

    public boolean praised() {
        return this.mPraised;
    }

    public ZoneExtModel getExtModel() {
        return this.mExtModel;
    }

    public ZoneDraftModel getDraftModel() {
        return this.mDraftModel;
    }

    public long getId() {
        return this.mId;
    }

    public String getType() {
        return this.mType;
    }

    public int getZoneType() {
        return this.mZoneType;
    }

    public long getDateline() {
        return this.mDateline;
    }

    public String getMobiInfo() {
        return this.mMobiInfo;
    }

    public int getNumCmt() {
        return this.mNumCmt;
    }

    public void setNumCmt(int numCmt) {
        this.mNumCmt = numCmt;
    }

    public int getNumRepost() {
        return this.mNumRepost;
    }

    public int getNumGood() {
        return this.mNumGood;
    }

    public void setNumGood(int numGood) {
        this.mNumGood = numGood;
    }

    public String getContent() {
        return this.mContent;
    }

    public boolean isDeleted() {
        return mState == -1;
    }

    public ArrayList<ZoneAimUserModel> getAimUserList() {
        return this.mAimUserList;
    }

    public ArrayList<String> getImgUrlList() {
        return this.mImgUrlList;
    }

    public ZoneRecModel getRecModel() {
        return this.mRecModel;
    }

    public int getTopicId() {
        return this.mExtModel.getTopicId();
    }

    public ZoneQuoteModel getQuoteModel() {
        return this.mQuoteModel;
    }

    public ZoneModel getRetweetModel() {
        return this.mRetweetModel;
    }

    public ZoneSupportModel getSupportModel() {
        return this.mSupportModel;
    }

    public boolean supportAndroid() {
        return this.mSupportModel.supportAndroid();
    }

    public boolean isAdmin() {
        return this.mIsAdmin;
    }

    public ZoneAuthorModel getAuthorModel() {
        return this.mAuthorModel;
    }

    public String getTypeName() {
        return this.mTypeName;
    }

    /**
     * Increments the like count in place and returns the new value; a count of 4 becomes 5 and 5
     * is returned. mPraised is not changed here.
     */
    public int addPraiseNum() {
        return ++mNumGood;
    }

    /**
     * Pre-creates the lists and child models so parse() can fill them and the getters return
     * non-null; mRetweetModel and mDraftModel stay null.
     */
    public ZoneModel() {
        super();
        mAimUserList = new ArrayList<>();
        mImgUrlList = new ArrayList<>();
        mSupportModel = new ZoneSupportModel();
        mRecModel = new ZoneRecModel();
        mExtModel = new ZoneExtModel();
        mAuthorModel = new ZoneAuthorModel();
        mQuoteModel = new ZoneQuoteModel();
    }

    /**
     * Nested objects are parsed only when their key exists. Image and @-user entries are appended
     * to the current lists, so a reused instance keeps earlier entries unless clear() ran first.
     * typeParse() must run last, because it reads mRecModel, mType, mQuoteModel and mRetweetModel,
     * which are set above.
     */
    public void parse(JSONObject jsonObjectItem) {
        // id and dateline are read with getInt and widened to long.
        this.mId = JSONUtils.getInt("id", jsonObjectItem);
        this.mType = JSONUtils.getString("type", jsonObjectItem);
        this.mDateline = JSONUtils.getInt("dateline", jsonObjectItem);
        this.mMobiInfo = JSONUtils.getString("mobi_model", jsonObjectItem);
        this.mNumCmt = JSONUtils.getInt("num_cmt", jsonObjectItem);
        this.mNumGood = JSONUtils.getInt("num_good", jsonObjectItem);
        this.mNumRepost = JSONUtils.getInt("num_repost", jsonObjectItem);
        this.mPraised = JSONUtils.getBoolean("praised", jsonObjectItem);
        this.mContent = JSONUtils.getString("content", jsonObjectItem);
        this.mState = JSONUtils.getInt("state", jsonObjectItem);
        this.mIsAdmin = JSONUtils.getBoolean("isAdmin", jsonObjectItem);
        this.mTypeName = JSONUtils.getString("type_name", jsonObjectItem);

        //作者信息
        if (jsonObjectItem.has("user")) {
            JSONObject jsonUser = JSONUtils.getJSONObject("user", jsonObjectItem);
            mAuthorModel.parse(jsonUser);
        }

        // 获取关注(人、厂商)
        if (jsonObjectItem.has("support")) {
            JSONObject jsonSupport = JSONUtils.getJSONObject("support", jsonObjectItem);
            mSupportModel.parse(jsonSupport);
        }

        // 获取推荐信息
        if (jsonObjectItem.has("rec")) {
            JSONObject jsonRec = JSONUtils.getJSONObject("rec", jsonObjectItem);
            mRecModel.parse(jsonRec);
        }

        // 获取多个信息
        if (jsonObjectItem.has("ext")) {
            JSONObject jsonExt = JSONUtils.getJSONObject("ext", jsonObjectItem);
            mExtModel.parse(jsonExt);
        }

        // 获取图片列表
        if (jsonObjectItem.has("imgurls")) {
            JSONArray jsonImgUrls = JSONUtils.getJSONArray("imgurls", jsonObjectItem);
            for (int j = 0; j < jsonImgUrls.length(); j++) {
                String imgUrl = JSONUtils.getString(j, jsonImgUrls);
                mImgUrlList.add(imgUrl);
            }
        }

        // 获取at对象列表
        if (jsonObjectItem.has("aim")) {
            JSONArray jsonAims = JSONUtils.getJSONArray("aim", jsonObjectItem);
            for (int i = 0; i < jsonAims.length(); i++) {
                ZoneAimUserModel aimUserModel = new ZoneAimUserModel();
                JSONObject jsonAim = JSONUtils.getJSONObject(i, jsonAims);
                aimUserModel.parse(jsonAim);
                mAimUserList.add(aimUserModel);
            }
        }

        // 获取引用信息
        if (jsonObjectItem.has("quote")) {
            JSONObject jsonQuote = JSONUtils.getJSONObject("quote", jsonObjectItem);
            mQuoteModel = new ZoneQuoteModel();
            mQuoteModel.parse(jsonQuote);
        }

        // 转发信息
        if (jsonObjectItem.has("retweeted")) {
            JSONObject jsonRetweeted = JSONUtils.getJSONObject("retweeted", jsonObjectItem);
            // The retweet is a full ZoneModel parsed recursively, so it gets its own mZoneType; a
            // "retweeted" key inside it recurses again.
            mRetweetModel = new ZoneModel();
            mRetweetModel.parse(jsonRetweeted);
        }

        //圈子类型解析
        typeParse();
    }

    // 动态类型解析
    private void typeParse() {
        //推荐feed流
        if (mRecModel.isJumpRecList()) {
            // The recommendation jump flag takes priority over every type string, so such entries
            // are RECOMMEND_FEED whatever their type.
            mZoneType = RECOMMEND_FEED;

        } else {
            //转发类型，取原始数据的类型
            String curType;
            // For a repost the category comes from the original entry. A missing original, or one
            // whose state is -1, returns BASE_FEED before the switch runs.
            if ("repost".equals(mType)) {
                if (mRetweetModel == null) { // 这个是转发内容为null的时候，也认为是非share类型的数据
                    mZoneType = BASE_FEED;
                    return;
                }
                if (mRetweetModel.isDeleted()) {//原始数据被删除
                    mZoneType = BASE_FEED;
                    return;
                }
                curType = mRetweetModel.getType();
            } else {
                curType = mType;
            }

            // Example: type "repost" whose original has type "shareNews" and a quote with a title
            // gives MIX_SHARE. The same original with empty icopath, title and desc gives
            // BASE_FEED. A type with no case gives UNKNOWN_TYPE.
            switch (curType) {
                case "say"://圈子消息
                case "feel"://feel消息
                    //类型默认为普通
                case "shareVideo":
                    // "say" and "feel" fall through to here, so all three are plain feeds and
                    // their quote is not checked.
                    mZoneType = BASE_FEED;
                    break;
                case "shareEvent": // 圈子资讯
                case "shareNews":
                case "shareThreadDetail":// 帖子详情
                case "shareActivity"://每日活动
                case "official"://官方公告
                case "shareClan"://游戏专区
                case "shareHeadgear"://头饰
                case "shareAndroidTheme"://主题
                case "shareFeedTopic"://话题
                case "shareEmoticon"://表情
                case "shareLive"://直播
                case "shareGame"://游戏
                case "game"://游戏
                case "shareGoods": // 中奖分享
                case "shareBook":// 攻略
                    // 判断是不是一个mix类型
                    boolean isMixShare;
                    if ("repost".equals(mType)) {
                        // For a repost, the original entry's quote decides the result, not this
                        // entry's own quote.
                        isMixShare = (mRetweetModel != null) && (!mRetweetModel.getQuoteModel().isEmpty());
                    } else {
                        isMixShare = !mQuoteModel.isEmpty();
                    }

                    mZoneType = isMixShare ? MIX_SHARE : BASE_FEED;
                    break;
                default:
                    //未知类型
                    mZoneType = UNKNOWN_TYPE;
                    break;
            }
        }
    }

    /**
     * A non-positive id counts as empty; an entry after clear() has id 0 and so is empty.
     */
    public boolean isEmpty() {
        return mId <= 0;
    }

    /**
     * Clears child models in place instead of replacing them, so the getters still return the same
     * non-null children.
     */
    @Override
    public void clear() {
        mZoneType = BASE_FEED;
        mId = 0;
        mType = null;
        mDateline = 0;
        mMobiInfo = null;
        mNumCmt = 0;
        mNumRepost = 0;
        mNumGood = 0;
        mPraised = false;
        mContent = null;
        mState = 0;
        mIsAdmin = false;
        mTypeName = null;
        if (mAimUserList != null) {
            mAimUserList.clear();
        }
        if (mImgUrlList != null) {
            mImgUrlList.clear();
        }
        if (mSupportModel != null) {
            mSupportModel.clear();
        }
        if (mRecModel != null) {
            mRecModel.clear();
        }
        if (mExtModel != null) {
            mExtModel.clear();
        }
        if (mQuoteModel != null) {
            mQuoteModel.clear();
        }
        if (mRetweetModel != null) {
            mRetweetModel.clear();
        }
        if (mDraftModel != null) {
            mDraftModel.clear();
        }
        if (mAuthorModel != null) {
            mAuthorModel.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; a new field has to
        // go in at the same position in both.
        dest.writeInt(this.mZoneType);
        dest.writeLong(this.mId);
        dest.writeString(this.mType);
        dest.writeLong(this.mDateline);
        dest.writeString(this.mMobiInfo);
        dest.writeInt(this.mNumCmt);
        dest.writeInt(this.mNumRepost);
        dest.writeInt(this.mNumGood);
        dest.writeByte(this.mPraised ? (byte) 1 : (byte) 0);
        dest.writeString(this.mContent);
        dest.writeInt(this.mState);
        dest.writeTypedList(this.mAimUserList);
        dest.writeStringList(this.mImgUrlList);
        dest.writeParcelable(this.mSupportModel, flags);
        dest.writeParcelable(this.mRecModel, flags);
        dest.writeParcelable(this.mExtModel, flags);
        dest.writeParcelable(this.mQuoteModel, flags);
        // Retweet and draft may be null, which writeParcelable records and readParcelable returns
        // as null; the retweet is written recursively as a whole ZoneModel.
        dest.writeParcelable(this.mRetweetModel, flags);
        dest.writeParcelable(this.mDraftModel, flags);
        dest.writeParcelable(this.mAuthorModel, flags);
        dest.writeByte(this.mIsAdmin ? (byte) 1 : (byte) 0);
        dest.writeString(this.mTypeName);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The child models come from the parcel rather
     * than the default constructor, and the superclass runs its implicit no-argument constructor.
     */
    protected ZoneModel(Parcel in) {
        this.mZoneType = in.readInt();
        this.mId = in.readLong();
        this.mType = in.readString();
        this.mDateline = in.readLong();
        this.mMobiInfo = in.readString();
        this.mNumCmt = in.readInt();
        this.mNumRepost = in.readInt();
        this.mNumGood = in.readInt();
        this.mPraised = in.readByte() != 0;
        this.mContent = in.readString();
        this.mState = in.readInt();
        this.mAimUserList = in.createTypedArrayList(ZoneAimUserModel.CREATOR);
        this.mImgUrlList = in.createStringArrayList();
        this.mSupportModel = in.readParcelable(ZoneSupportModel.class.getClassLoader());
        this.mRecModel = in.readParcelable(ZoneRecModel.class.getClassLoader());
        this.mExtModel = in.readParcelable(ZoneExtModel.class.getClassLoader());
        this.mQuoteModel = in.readParcelable(ZoneQuoteModel.class.getClassLoader());
        this.mRetweetModel = in.readParcelable(ZoneModel.class.getClassLoader());
        this.mDraftModel = in.readParcelable(ZoneDraftModel.class.getClassLoader());
        this.mAuthorModel = in.readParcelable(ZoneAuthorModel.class.getClassLoader());
        this.mIsAdmin = in.readByte() != 0;
        this.mTypeName = in.readString();
    }

    /**
     * Parcelable factory that readParcelable uses to rebuild entries, including nested retweets,
     * through the Parcel constructor.
     */
    public static final Creator<ZoneModel> CREATOR = new Creator<ZoneModel>() {
        @Override
        public ZoneModel createFromParcel(Parcel source) {
            return new ZoneModel(source);
        }

        @Override
        public ZoneModel[] newArray(int size) {
            return new ZoneModel[size];
        }
    };
}
