/*
 * Holds one game as sent by the server and exposes it through the download, play-info, video and
 * game-state interfaces. parse copies JSON keys into fields and the interface getters read them
 * back; when a ppk_list key is present, a PPKModel takes over the download URL, MD5, size and
 * support check. isEmpty and equals both rest on the app id alone, and clear returns most fields
 * to zero or null. Position is never parsed and is set by callers.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import android.text.TextUtils;

import com.m4399.download.IAppDownloadModel;
import com.m4399.download.PPKModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.video.IVideoGameInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class GameModel extends ServerModel implements IAppDownloadModel, IGPlayInfo, GameState , IVideoGameInfo, Serializable {

    private int mId;
    private String mAppName;
    private int mSdkVersion;
    private String mPackage;
    private int mStar;
    private String mMd5;
    /**
     * Starts as an empty string; clear sets it to null, and parse keeps the old value when review
     * is absent.
     */
    private String mReview = "";
    private String mDownUrl;
    private long mGameSize;
    private long mDownloadNum;
    private String mPicUrl;
    private String mVideoUrl;
    private String mStatFlag;
    private String mTraceInfo;
    private String mGuideModel;
    private boolean isFixed;
    private int mRankTrendNum;
    private boolean mIsNew;
    private int mIconFlagType;
    private String mRecommendBy;
    private boolean isSpecialRecommend;
    private boolean mHasGift;
    /**
     * Game state code; parse passes GameState.STATE_ONLINE as the fallback for a missing state
     * key.
     */
    private int mState = 0;
    /**
     * List position set by callers; neither parse nor clear touches it.
     */
    private int mPosition;
    private boolean isSubscribed;
    private int mSubscribeNum;
    private String mGameType;
    private String mStartDate;
    /**
     * Non-null only after parsing JSON that had a ppk_list key, and isPPKDownload tests exactly
     * this.
     */
    private PPKModel mPPKInfoModel;
    /**
     * 是否支持模拟器
     */
    private boolean isSupportEmulator = true;
    /**
     * 是否需要谷歌服务
     */
    private int isNeedGooglePlay;

    private String mRecBackground;
    private String mRecFlag;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Keys guarded by has() keep their previous value when absent, so parsing into a reused object
     * can mix old and new data; statFlag, traceInfo and video_url instead fall back to an empty
     * string, and the unguarded keys are read again on every call.
     */
    public void parse(JSONObject jsonObject) {
        if (jsonObject.has("id"))
            mId = JSONUtils.getInt("id", jsonObject);
        if (jsonObject.has("appname"))
            mAppName = JSONUtils.getString("appname", jsonObject);
        if (jsonObject.has("packag"))
            mPackage = JSONUtils.getString("packag", jsonObject);
        if (jsonObject.has("md5_file"))
            mMd5 = JSONUtils.getString("md5_file", jsonObject);
        if (jsonObject.has("downurl"))
            mDownUrl = JSONUtils.getString("downurl", jsonObject);
        if (jsonObject.has("size_byte"))
            mGameSize = JSONUtils.getLong("size_byte", jsonObject);
        if (jsonObject.has("statFlag")) {
            mStatFlag = JSONUtils.getString("statFlag", jsonObject);
        } else {
            mStatFlag = "";
        }
        if (jsonObject.has("traceInfo")) {
            mTraceInfo = JSONUtils.getString("traceInfo", jsonObject);
        } else {
            mTraceInfo = "";
        }
        if (jsonObject.has("guide_model")) {
            mGuideModel = JSONUtils.getString("guide_model", jsonObject);
        }
        if (jsonObject.has("sdk_version"))
            mSdkVersion = JSONUtils.getInt("sdk_version", jsonObject);
        if (jsonObject.has("icopath"))
            mPicUrl = JSONUtils.getString("icopath", jsonObject);
        if (jsonObject.has("star"))
            mStar = JSONUtils.getInt("star", jsonObject);
        if (jsonObject.has("review"))
            mReview = JSONUtils.getString("review", jsonObject);

        // num_download wins over num_inst; with neither key the previous count stays.
        if (jsonObject.has("num_download"))
            mDownloadNum = JSONUtils.getLong("num_download", jsonObject);
        else if (jsonObject.has("num_inst"))
            mDownloadNum = JSONUtils.getLong("num_inst", jsonObject);

        if (jsonObject.has("video_url")) {
            mVideoUrl = JSONUtils.getString("video_url", jsonObject);
        } else {
            mVideoUrl = "";
        }
        if (jsonObject.has("rank_rise"))
            mRankTrendNum = JSONUtils.getInt("rank_rise", jsonObject);
        if (jsonObject.has("is_new"))
            mIsNew = JSONUtils.getInt("is_new", jsonObject) == 1;
        if (jsonObject.has("hasGift"))
            mHasGift = JSONUtils.getInt("hasGift", jsonObject) == 1;

        mIconFlagType = (JSONUtils.getInt("icon_tag", jsonObject));

        // The PPKModel is parsed from the whole game object, not just ppk_list, and its download
        // size replaces the size_byte value read above, so this block must stay after that read.
        if (jsonObject.has("ppk_list")) {
            mPPKInfoModel = new PPKModel();
            mPPKInfoModel.parse(jsonObject);
            mGameSize = mPPKInfoModel.getDownloadSize();
        }

        isNeedGooglePlay = (JSONUtils.getInt("need_gplay", jsonObject));

        // A value of 1 is passed as the fallback for emulator and 0 for fixed, so a missing
        // emulator key means supported and a missing fixed key means not fixed.
        isSupportEmulator = (JSONUtils.getInt("emulator", jsonObject, 1) == 1);

        isFixed = (JSONUtils.getInt("fixed", jsonObject, 0) == 1);

        mRecommendBy = JSONUtils.getString("recommendBy", jsonObject);

        // specialRec is true only for 1; any other value gives false, and a missing key keeps the
        // old flag.
        if (jsonObject.has("specialRec"))
            isSpecialRecommend = JSONUtils.getInt("specialRec", jsonObject) == 1 ? true : false;

        mState = JSONUtils.getInt("state", jsonObject, STATE_ONLINE);
        mGameType = JSONUtils.getString("kind_name",jsonObject);
        isSubscribed = JSONUtils.getBoolean("subscribed",jsonObject);
        mSubscribeNum = JSONUtils.getInt("num_subscribe",jsonObject);
        mStartDate = JSONUtils.getString("preheat_time",jsonObject);

        // background and rec_flag_url come from the nested ext object; without ext both keep their
        // previous values.
        if (jsonObject.has("ext")) {
            mRecBackground = JSONUtils.getString("background", JSONUtils.getJSONObject("ext", jsonObject));
            mRecFlag = JSONUtils.getString("rec_flag_url", JSONUtils.getJSONObject("ext", jsonObject));
        }

    }

    @Override
    public boolean isEmpty() {
        // An id of 0 means empty, which holds after clear and for a fresh object parsed from JSON
        // without an id.
        return mId == 0;
    }

    @Override
    public void clear() {
        // Position, emulator support, the subscription flag and count, game type and start date
        // are not reset here, so they survive a clear.
        mId = 0;
        mAppName = null;
        mSdkVersion = 0;
        mPackage = null;
        mStar = 0;
        mMd5 = null;
        mReview = null;
        mDownUrl = null;
        mGameSize = 0;
        mDownloadNum = 0;
        mPicUrl = null;
        mVideoUrl = null;
        mStatFlag = null;
        mTraceInfo = null;
        mGuideModel = null;
        isFixed = false;
        mRankTrendNum = 0;
        mIsNew = false;
        mHasGift = false;
        mIconFlagType = 0;
        mRecommendBy = null;
        isSpecialRecommend = false;
        mState = 0;
        mPPKInfoModel = null;
        mRecFlag = null;
        mRecBackground = null;
        isNeedGooglePlay = 0;
    }

    public String getGuideModel() {
        return mGuideModel;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getStartDate(){
        return mStartDate;
    }

    public int getSubscribeNum(){
        return mSubscribeNum;
    }

    @Override
    public int getAppId() {
        return mId;
    }

    public int getStar() {
        return mStar;
    }

    @Override
    public long getGameSize() {
        return mGameSize;
    }

    public long getDownloadNum() {
        return mDownloadNum;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getReview() {
        return mReview;
    }

    public String getDownUrl() {
        return mDownUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    @Override
    public String getPackageName() {
        return mPackage;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    /**
     * PPK games take URL, MD5 and size from the PPKModel; others use the downurl, md5_file and
     * size values parsed directly.
     */
    @Override
    public String getDownloadUrl() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadUrl() : mDownUrl;
    }

    @Override
    public String getIconUrl() {
        return mPicUrl;
    }

    @Override
    public String getDownloadMd5() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadMd5() : mMd5;
    }

    @Override
    public long getDownloadSize() {
        return isPPKDownload() ? (mPPKInfoModel.getDownloadSize()) : mGameSize;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public int getIconFlagType() {
        return mIconFlagType;
    }

    public String getRecommendBy() {
        // With no recommender it returns a fixed phrase; otherwise it wraps the name in an orange
        // HTML font tag inside a sentence, so a name A gives 玩 <font color='#ff9d11'>A</font>
        // 的小伙伴也喜欢玩.
        return TextUtils.isEmpty(mRecommendBy) ? "伙伴们都在玩" : String.format("玩 %1$s 的小伙伴也喜欢玩", "<font color='#ff9d11'>" + mRecommendBy + "</font>");
    }

    @Override
    public int getDownloadSource() {
        return 0;
    }

    @Override
    public boolean isPPKDownload() {
        return mPPKInfoModel != null;
    }

    /**
     * GPlay下载需要谷歌框架支持
     *
     * @return 是否需要谷歌框架支持
     */
    @Override
    public boolean isNeedGPlay() {
        // need_gplay 2 makes both this and isNeedGPlaySuite true, 1 makes only this true, and 0 or
        // any other value makes both false.
        return isNeedGooglePlay == 1 || isNeedGooglePlay == 2;
    }

    /**
     * 是否需要完整的谷歌服务套件
     */
    @Override
    public boolean isNeedGPlaySuite() {
        return isNeedGooglePlay == 2;
    }

    /**
     * 是否支持模拟器
     */
    @Override
    public boolean isSuportEmulator() {
        return isSupportEmulator;
    }

    @Override
    public boolean support() {
        // Non-PPK games always count as supported; PPK games defer to PPKModel.support.
        return isPPKDownload() ? mPPKInfoModel.support() : true;
    }

    @Override
    public int getRunVersionCode() {
        return mSdkVersion;
    }

    @Override
    public String getStatFlag() {
        return mStatFlag;
    }

    public String getTraceInfo() {
        return mTraceInfo;
    }

    public boolean isFixed() {
        return isFixed;
    }

    public boolean isSpecialRec() {
        return isSpecialRecommend;
    }

    @Override
    public int getGameState() {
        return mState;
    }

    public String getGameType(){
        return mGameType;
    }

    @Override
    public int getVisible() {
        return 1;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Two games are equal when their app ids match, whatever their other fields; null and
        // non-GameModel objects give false.
        return o != null && o instanceof GameModel && getAppId() == ((GameModel) o).getAppId();
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getRecBackground(){
        return mRecBackground;
    }

    public String getRecFlag(){
        return mRecFlag;
    }

    @Override
    public String toString() {
        // Only the id is shown, for example "id = 42".
        return "id = " + mId;
    }
}
