/*
 * Holds the quoted target shown inside a feed entry: icon, title and description, plus ids for
 * whatever the quote points to, such as a game, news item, gift, activity, clan, goods, video,
 * circle thread, topic or live room. parse() reads the three texts from the top level and the ids
 * from an optional nested "ext" object, with each key read independently. isEmpty() looks only at
 * the three texts, and ZoneModel uses it to tell a mixed share from a plain one. The model is
 * Parcelable, and its write order and read order match.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneQuoteModel extends ServerModel implements Parcelable {
    private String mIcopath;
    private String mTitle;
    private String mDesc;

    private int mGameId;
    private String mPackag;

    private int mNewsId;
    private int mNewsType;
    private int mNewsGameId;
    private String mNewsGamePackag;

    private int mGiftId;//福利Id

    private int mActId;//活动id
    private String mActUrl;

    private int mClanId;//游戏专区id

    // 中奖分享Id
    private int mGoodsId;
    private int mGoodsTag;

    private int mVideoGameId;
    private String mVideoFrom;
    private String mVideoUrl;
    private boolean mVideoJump;
    private int mVideoId;

    // 圈子的quan
    private int mQuanId;

    // 圈子论坛
    private int mForumsId;

    // 圈子帖子
    private int mThreadId;

    // 圈子话题
    private int mTopicId;

    private int mLivePushId;
    private int mLiveRoomId;

    /**
     * icopath, title and desc are read whether or not "ext" exists. Without "ext" every id keeps
     * its earlier value, which is 0 for a new instance.
     */
    public void parse(JSONObject jsonObjectExt) {
        mIcopath = JSONUtils.getString("icopath", jsonObjectExt);
        mTitle = JSONUtils.getString("title", jsonObjectExt);
        mDesc = JSONUtils.getString("desc", jsonObjectExt);
        if (jsonObjectExt.has("ext")) {
            JSONObject jsonExt = JSONUtils.getJSONObject("ext", jsonObjectExt);
            // 游戏信息
            if (jsonExt.has("android")) {
                JSONObject jsonAndroid = JSONUtils.getJSONObject("android", jsonExt);
                mGameId = JSONUtils.getInt("id", jsonAndroid);
                mPackag = JSONUtils.getString("packag", jsonAndroid);
            }

            //资讯Id，只在资讯时有用
            mNewsId = JSONUtils.getInt("news_id", jsonExt);
            mNewsType = JSONUtils.getInt("type", jsonExt);
            // Only the presence of "game" is checked; its inner "android" object is fetched
            // without a has() test.
            if (jsonExt.has("game")) {
                JSONObject jsonNewGame = JSONUtils.getJSONObject("game", jsonExt);
                JSONObject jsonNewGameAndroid = JSONUtils.getJSONObject("android", jsonNewGame);
                mNewsGameId = JSONUtils.getInt("id", jsonNewGameAndroid);
                mNewsGamePackag = JSONUtils.getString("packag", jsonNewGameAndroid);
            }

            // 福利Id
            mGiftId = JSONUtils.getInt("libaoId", jsonExt);

            //活动Id
            mActId = JSONUtils.getInt("actId", jsonExt);
            // The same "url" key fills both mActUrl here and mVideoUrl below, so after parse()
            // both hold the same string.
            mActUrl = JSONUtils.getString("url", jsonExt);

            //游戏专区Id
            mClanId = JSONUtils.getInt("clanId", jsonExt);

            //中奖分享
            mGoodsId = JSONUtils.getInt("goodsId", jsonExt);
            mGoodsTag = JSONUtils.getInt("icon_tag", jsonExt);

            //视频信息
            mVideoFrom = JSONUtils.getString("from", jsonExt);
            mVideoJump = JSONUtils.getBoolean("jump", jsonExt);
            mVideoGameId = JSONUtils.getInt("game_id", jsonExt);
            mVideoUrl = JSONUtils.getString("url", jsonExt);
            mVideoId = JSONUtils.getInt("video_id", jsonExt);

            mQuanId = JSONUtils.getInt("quanId", jsonExt);
            mForumsId = JSONUtils.getInt("forumsId", jsonExt);
            mThreadId = JSONUtils.getInt("threadId", jsonExt);
            mTopicId = JSONUtils.getInt("shareTopicId", jsonExt);

            mLivePushId = JSONUtils.getInt("livePushId", jsonExt);
            mLiveRoomId = JSONUtils.getInt("liveRoomId", jsonExt);
        }
    }

    /**
     * True only when icon path, title and description are all null or empty. One non-empty text
     * makes the quote count, and in ZoneModel that turns a share entry into MIX_SHARE.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(mIcopath)
                && TextUtils.isEmpty(mTitle)
                && TextUtils.isEmpty(mDesc);
    }

    /**
     * Resets the three texts, which is enough for isEmpty() to return true, and the two live ids;
     * the other ids and URLs keep their values.
     */
    @Override
    public void clear() {
        mLiveRoomId = 0;
        mLivePushId = 0;
        mTitle = null;
        mIcopath = null;
        mDesc = null;
    }

    public String getIcopath() {
        return this.mIcopath;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getDesc() {
        return this.mDesc;
    }

    public int getGameId() {
        return this.mGameId;
    }

    public String getPackag() {
        return this.mPackag;
    }

    public int getNewsId() {
        return this.mNewsId;
    }

    public int getNewsType() {
        return this.mNewsType;
    }

    public int getNewsGameId() {
        return this.mNewsGameId;
    }

    public int getGiftId() {
        return this.mGiftId;
    }

    public int getActId() {
        return this.mActId;
    }

    public String getActUrl() {
        return this.mActUrl;
    }

    public int getClanId() {
        return this.mClanId;
    }

    public int getGoodsId() {
        return this.mGoodsId;
    }

    public int getGoodsTag() {
        return this.mGoodsTag;
    }

    public int getVideoGameId() {
        return this.mVideoGameId;
    }

    public String getVideoFrom() {
        return this.mVideoFrom;
    }

    public String getVideoUrl() {
        return this.mVideoUrl;
    }

    public int getQuanId() {
        return this.mQuanId;
    }

    public int getForumsId() {
        return this.mForumsId;
    }

    public int getThreadId() {
        return this.mThreadId;
    }

    public int getTopicId() {
        return this.mTopicId;
    }


    public int getLivePushId() {
        return mLivePushId;
    }

    /**
     * Creates a quote with all defaults, which isEmpty() reports as empty; ZoneModel starts with
     * one of these.
     */
    public ZoneQuoteModel() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; mVideoId comes before mVideoUrl, and
        // mLiveRoomId before mLivePushId, on both sides.
        dest.writeString(this.mIcopath);
        dest.writeString(this.mTitle);
        dest.writeString(this.mDesc);
        dest.writeInt(this.mGameId);
        dest.writeString(this.mPackag);
        dest.writeInt(this.mNewsId);
        dest.writeInt(this.mNewsType);
        dest.writeInt(this.mNewsGameId);
        dest.writeString(this.mNewsGamePackag);
        dest.writeInt(this.mGiftId);
        dest.writeInt(this.mActId);
        dest.writeString(this.mActUrl);
        dest.writeInt(this.mClanId);
        dest.writeInt(this.mGoodsId);
        dest.writeInt(this.mGoodsTag);
        dest.writeInt(this.mVideoGameId);
        dest.writeString(this.mVideoFrom);
        dest.writeByte(this.mVideoJump ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mVideoId);
        dest.writeString(this.mVideoUrl);
        dest.writeInt(this.mQuanId);
        dest.writeInt(this.mForumsId);
        dest.writeInt(this.mThreadId);
        dest.writeInt(this.mTopicId);
        dest.writeInt(this.mLiveRoomId);
        dest.writeInt(this.mLivePushId);
    }

    /**
     * Reads each field in writeToParcel's order; two same-typed reads in the wrong order would mix
     * their values without any error.
     */
    protected ZoneQuoteModel(Parcel in) {
        this.mIcopath = in.readString();
        this.mTitle = in.readString();
        this.mDesc = in.readString();
        this.mGameId = in.readInt();
        this.mPackag = in.readString();
        this.mNewsId = in.readInt();
        this.mNewsType = in.readInt();
        this.mNewsGameId = in.readInt();
        this.mNewsGamePackag = in.readString();
        this.mGiftId = in.readInt();
        this.mActId = in.readInt();
        this.mActUrl = in.readString();
        this.mClanId = in.readInt();
        this.mGoodsId = in.readInt();
        this.mGoodsTag = in.readInt();
        this.mVideoGameId = in.readInt();
        this.mVideoFrom = in.readString();
        this.mVideoJump = in.readByte() != 0;
        this.mVideoId = in.readInt();
        this.mVideoUrl = in.readString();
        this.mQuanId = in.readInt();
        this.mForumsId = in.readInt();
        this.mThreadId = in.readInt();
        this.mTopicId = in.readInt();
        this.mLiveRoomId = in.readInt();
        this.mLivePushId = in.readInt();
    }

    public static final Creator<ZoneQuoteModel> CREATOR = new Creator<ZoneQuoteModel>() {
        @Override
        public ZoneQuoteModel createFromParcel(Parcel source) {
            return new ZoneQuoteModel(source);
        }

        @Override
        public ZoneQuoteModel[] newArray(int size) {
            return new ZoneQuoteModel[size];
        }
    };
}
