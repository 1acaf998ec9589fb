/*
 * Holds the details of one game as read from a server JSON object, and hands them to download,
 * G-play and video code through the interfaces it implements. The constructor creates empty lists.
 * parse fills scalar fields and appends child models, each built by its own parse method. clear
 * resets most of that state. Download URL, MD5 and size come from a PPKInfoModel whenever parse
 * saw "ppk_list", and from the game's own fields otherwise. Most lists are appended to rather than
 * replaced, so clear should run before the same instance is parsed a second time.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IAppKind;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.PPKInfoModel;
import com.m4399.gamecenter.plugin.main.models.video.IVideoGameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class GameDetailModel extends ServerModel implements IAppDownloadModel, IAppKind, IGPlayInfo, IVideoGameInfo {
    private int mId;
    private int mForumID;
    /**
     * Starts as "" and clear sets it back to "", so getPackageName yields a string unless parse
     * stores something else from "packag".
     */
    private String mPackage = "";
    private String mAppName;
    /**
     * Filled from "size_byte", but replaced by the PPK download size when "ppk_list" is present,
     * because that branch runs later in parse.
     */
    private long mSizeByte;
    private String mIconPath;
    /**
     * parse never writes this; only setStatFlag and clear change it.
     */
    private String mStatFlag;
    private String mVersion;
    private String mAppInfo;
    private String mNote;
    private String mNumLike;
    private ArrayList<String> mScreenPath;
    private String mDownloadUrl;
    private int mNumInstall;
    private boolean mIsNeedNetwork;
    private int mState;
    private boolean mIsHasVirus;
    private boolean mIsHasAdvertise;
    private int mSDKVersion;
    private String mMD5;
    private String mVideoUrl;
    private String mVideoPoster;
    private int mStar;
    private String mGuideModel;
    /**
     * Holds display text that parse derives from the numeric "language" code, not the code itself.
     */
    private String mLanguage;
    private boolean mIsOfficial;
    private ArrayList<GameRecommendModel> mSuggestGame;
    private ArrayList<GameRelateModel> mGameRelates;
    private String mTestName;//开测名称
    private long mTestTime;//开测时间戳
    private String mGameType;//游戏类型
    private String mGameOnLineTime;//游戏上线时间
    private String mGameReportUrl;
    private ArrayList<GameTagModel> mGameTags;
    private GameNoticeModel mGameNoticeModel;

    private PPKInfoModel mPPKInfoModel;

    private String mFraction;//游戏评分
    private String mComments;//游戏留评
    private boolean mIsProvidedByUser;

    private GameDetailAwarHd mGameDetailAwarHd;
    private GameDetailHotGiftModel mGameDetailHotGiftModel;

    /**
     * Raw "need_gplay" code: 1 and 2 both require G-play, only 2 also requires the suite, and any
     * other value requires neither.
     */
    private int mTypeOfGplay;

    private ArrayList<GameDetailIntroGameHubModel> mIntroGameHubModelList;
    private ArrayList<GameDetailIntroFamilyModel> mIntroFamilyModelList;
    /**
     * parse never reads this flag; it changes only through setSubscribed.
     */
    private boolean isSubscribed;
    private String mFirstReleaseTime;
    private int mSubscribeNum;
    private int mKindId;
    private boolean mIsShowNewsTab;
    private boolean mIsSupportEmulator;
    private int mQuanID;

    public boolean isShowNewsTab() {
        return mIsShowNewsTab;
    }

    /**
     * An award section counts only when "awardHd" was parsed and the resulting model reports
     * itself non-empty.
     */
    public boolean isHasAwardHd() {
        return mGameDetailAwarHd != null && !mGameDetailAwarHd.isEmpty();
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getReleaseTime() {
        return mFirstReleaseTime;
    }

    public int getSubscribeCount() {
        return mSubscribeNum;
    }

    public GameDetailAwarHd getGameDetailAwarHd() {
        return mGameDetailAwarHd;
    }

    /**
     * Creating the lists here means the getters return empty lists before any parse. Emulator
     * support starts as true, but parse overwrites it on every call.
     */
    public GameDetailModel() {
        mScreenPath = new ArrayList<>();
        mSuggestGame = new ArrayList<>();
        mGameRelates = new ArrayList<>();
        mGameTags = new ArrayList<>();
        mIntroGameHubModelList = new ArrayList<>();
        mIntroFamilyModelList = new ArrayList<>();
        mIsSupportEmulator = true;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Most keys are guarded by has(), so a missing key leaves the current value in place. The
        // unguarded reads (num_subscribe, preheat_time, thread, clan, gameRelate, tags,
        // need_gplay, emulator, quanId, report_url, from_user, kind_id) overwrite or append on
        // every call with whatever JSONUtils returns.
        if (jsonObject.has("id"))
            mId = JSONUtils.getInt("id", jsonObject);
        if (jsonObject.has("forumsId")) {
            mForumID = JSONUtils.getInt("forumsId", jsonObject);
        }
        if (jsonObject.has("packag"))
            mPackage = JSONUtils.getString("packag", jsonObject);
        if (jsonObject.has("appname"))
            mAppName = JSONUtils.getString("appname", jsonObject);
        if (jsonObject.has("size_byte"))
            mSizeByte = JSONUtils.getLong("size_byte", jsonObject);
        if (jsonObject.has("icopath"))
            mIconPath = JSONUtils.getString("icopath", jsonObject);
        if (jsonObject.has("version"))
            mVersion = JSONUtils.getString("version", jsonObject);
        if (jsonObject.has("appinfo"))
            mAppInfo = JSONUtils.getString("appinfo", jsonObject);
        if (jsonObject.has("note"))
            mNote = JSONUtils.getString("note", jsonObject);
        if (jsonObject.has("num_like"))
            mNumLike = JSONUtils.getString("num_like", jsonObject);
        if (jsonObject.has("screenpath")) {
            // Unlike the other lists, the screenshot list is replaced with a new object. A list
            // obtained earlier from getScreenPath keeps the old URLs.
            mScreenPath = new ArrayList<>();
            JSONArray array = JSONUtils.getJSONArray("screenpath", jsonObject);
            for (int i = 0; i < array.length(); i++) {
                String url = JSONUtils.getString(i, array);
                mScreenPath.add(url);
            }
        }
        if (jsonObject.has("downurl"))
            mDownloadUrl = JSONUtils.getString("downurl", jsonObject);
        if (jsonObject.has("num_inst"))
            mNumInstall = JSONUtils.getInt("num_inst", jsonObject);
        // Only the integer 1 maps to true; 0 or any other value gives false. virus, advertise,
        // verify and news_tab follow the same rule.
        if (jsonObject.has("network"))
            mIsNeedNetwork = JSONUtils.getInt("network", jsonObject) == 1;
        if (jsonObject.has("state"))
            mState = JSONUtils.getInt("state", jsonObject);

        mSubscribeNum = JSONUtils.getInt("num_subscribe", jsonObject);
        mFirstReleaseTime = JSONUtils.getString("preheat_time", jsonObject);

        if (jsonObject.has("virus"))
            mIsHasVirus = JSONUtils.getInt("virus", jsonObject) == 1;
        if (jsonObject.has("advertise"))
            mIsHasAdvertise = JSONUtils.getInt("advertise", jsonObject) == 1;
        if (jsonObject.has("sdk_version"))
            mSDKVersion = JSONUtils.getInt("sdk_version", jsonObject);
        if (jsonObject.has("md5_file"))
            mMD5 = JSONUtils.getString("md5_file", jsonObject);
        if (jsonObject.has("video_url"))
            mVideoUrl = JSONUtils.getString("video_url", jsonObject);
        if (jsonObject.has("video_poster"))
            mVideoPoster = JSONUtils.getString("video_poster", jsonObject);
        if (jsonObject.has("star"))
            mStar = JSONUtils.getInt("star", jsonObject);
        if (jsonObject.has("guide_model")) {
            mGuideModel = JSONUtils.getString("guide_model", jsonObject);
        }
        if (jsonObject.has("language")) {
            // 0 gives "非中文" and 1 gives "中文". Any other code matches no case, so mLanguage keeps
            // its previous value.
            int language = JSONUtils.getInt("language", jsonObject);
            switch (language) {
                case 0:
                    mLanguage = "非中文";
                    break;
                case 1:
                    mLanguage = "中文";
                    break;
            }
        }
        if (jsonObject.has("verify")) {
            mIsOfficial = JSONUtils.getInt("verify", jsonObject) == 1;
        }

        // Each recommended game is appended. Parsing twice without clear therefore lists every
        // game twice.
        if (jsonObject.has("recommendGames")) {
            JSONArray array = JSONUtils.getJSONArray("recommendGames", jsonObject);
            for (int i = 0; i < array.length(); i++) {
                JSONObject gameObj = JSONUtils.getJSONObject(i, array);
                GameRecommendModel gameRecommendModel = new GameRecommendModel();
                gameRecommendModel.parse(gameObj);
                mSuggestGame.add(gameRecommendModel);
            }
        }

        if (jsonObject.has("awardHd")) {
            JSONObject object = JSONUtils.getJSONObject("awardHd", jsonObject);
            mGameDetailAwarHd = new GameDetailAwarHd();
            mGameDetailAwarHd.parse(object);
        }

        if (jsonObject.has("libao")) {
            JSONObject object = JSONUtils.getJSONObject("libao", jsonObject);
            mGameDetailHotGiftModel = new GameDetailHotGiftModel();
            mGameDetailHotGiftModel.parse(object);
        }

        // The forum thread, family, related-game and tag arrays are read without a has() check,
        // and each parsed element is appended to its list.
        JSONArray array = JSONUtils.getJSONArray("thread", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            GameDetailIntroGameHubModel gameDetailIntroGameHubModel = new GameDetailIntroGameHubModel();
            gameDetailIntroGameHubModel.parse(object);
            mIntroGameHubModelList.add(gameDetailIntroGameHubModel);
        }
        array = JSONUtils.getJSONArray("clan", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            GameDetailIntroFamilyModel gameDetailIntroFamilyModel = new GameDetailIntroFamilyModel();
            gameDetailIntroFamilyModel.parse(object);
            mIntroFamilyModelList.add(gameDetailIntroFamilyModel);
        }

        array = JSONUtils.getJSONArray("gameRelate", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, array);
            GameRelateModel gameRelateModel = new GameRelateModel();
            gameRelateModel.parse(obj);
            mGameRelates.add(gameRelateModel);
        }
        array = JSONUtils.getJSONArray("tags", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject tagObj = JSONUtils.getJSONObject(i, array);
            GameTagModel gameTagModel = new GameTagModel();
            gameTagModel.parse(tagObj);
            mGameTags.add(gameTagModel);
        }

        // PPKInfoModel parses the whole game object, not just the "ppk_list" value. For example, a
        // size_byte of 100 is discarded in favour of whatever getDownloadSize of the PPK model
        // reports.
        if (jsonObject.has("ppk_list")) {
            mPPKInfoModel = new PPKInfoModel();
            mPPKInfoModel.parse(jsonObject);
            mSizeByte = mPPKInfoModel.getDownloadSize();
        }

        mTypeOfGplay = JSONUtils.getInt("need_gplay", jsonObject);
        // The game counts as emulator-capable only when the value read equals 1.
        mIsSupportEmulator = (JSONUtils.getInt("emulator", jsonObject, 1) == 1);

        mQuanID = JSONUtils.getInt("quanId", jsonObject);

        if (jsonObject.has("kaice_name")) {
            mTestName = JSONUtils.getString("kaice_name", jsonObject);
        }
        if (jsonObject.has("kaice_time")) {
            // The timestamp is read as an int and widened into the long field.
            mTestTime = JSONUtils.getInt("kaice_time", jsonObject);
        }
        if (jsonObject.has("announce_type_name")) {
            mGameType = JSONUtils.getString("announce_type_name", jsonObject);
        }
        if (jsonObject.has("announce_online_time")) {
            mGameOnLineTime = JSONUtils.getString("announce_online_time", jsonObject);
        }
        mGameReportUrl = JSONUtils.getString("report_url", jsonObject);
        mIsProvidedByUser = JSONUtils.getBoolean("from_user", jsonObject);

        // Score and comment count both come from the nested "comment" object and are kept as
        // strings ("score" and "num").
        if (jsonObject.has("comment")) {
            JSONObject commentJson = JSONUtils.getJSONObject("comment", jsonObject);
            mFraction = JSONUtils.getString("score", commentJson);
            mComments = JSONUtils.getString("num", commentJson);
        }
        if (jsonObject.has("broadcast")) {
            mGameNoticeModel = new GameNoticeModel();
            mGameNoticeModel.parse(JSONUtils.getJSONObject("broadcast", jsonObject));
        }
        mKindId = JSONUtils.getInt("kind_id", jsonObject);
        if (jsonObject.has("news_tab")) {
            mIsShowNewsTab = JSONUtils.getInt("news_tab", jsonObject) == 1;
        }
    }

    public boolean isProvidedByUser() {
        return mIsProvidedByUser;
    }

    public String getGameReportUrl() {
        return mGameReportUrl;
    }

    /**
     * An id of 0 means the model was never filled with an id, or was cleared.
     */
    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    /**
     * Lists are emptied in place rather than replaced, so any list handed out by a getter becomes
     * empty as well. Resetting mId makes isEmpty return true.
     */
    @Override
    public void clear() {
        mId = 0;
        mPackage = "";
        mAppName = null;
        mIconPath = null;
        mStatFlag = null;
        mVersion = null;
        mAppInfo = null;
        mScreenPath.clear();
        mDownloadUrl = null;
        mNumInstall = 0;
        mIsNeedNetwork = false;
        mState = 0;
        mIsHasVirus = false;
        mIsHasAdvertise = false;
        mSDKVersion = 0;
        mMD5 = null;
        mVideoUrl = null;
        mVideoPoster = null;
        mStar = 0;
        mLanguage = null;
        mGuideModel = null;
        mIsOfficial = false;
        mSuggestGame.clear();
        mGameRelates.clear();

        mForumID = 0;
        mQuanID = 0;

        mTestName = null;
        mTestTime = 0;
        mGameType = null;
        mGameOnLineTime = null;
        mGameTags.clear();
        mGameNoticeModel = null;
        mComments = null;
        mFraction = null;
        mKindId = 0;
        mTypeOfGplay = 0;
        mPPKInfoModel = null;

        mIntroFamilyModelList.clear();
        mIntroGameHubModelList.clear();
    }

    public String getFraction() {
        return mFraction;
    }

    public String getComments() {
        return mComments;
    }

    public String getTestName() {
        return mTestName;
    }

    public String getGuideModel() {
        return mGuideModel;
    }

    public long getTestTime() {
        return mTestTime;
    }

    public String getGameOnLineTime() {
        return mGameOnLineTime;
    }

    public int getForumID() {
        return mForumID;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public long getGameSize() {
        return mSizeByte;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getAppInfo() {
        return mAppInfo;
    }

    public String getGameNote() {
        return mNote;
    }

    /**
     * Values above 10000 are shortened to whole ten-thousands plus "w+": "25800" becomes 25800 /
     * 10000 = 2, giving "2w+". "10000" itself stays as is. A null or non-numeric value throws
     * inside the try, is logged, and is returned unchanged.
     */
    public String getNumLike() {
        String text = mNumLike;
        try {
            Integer like = Integer.valueOf(mNumLike);
            if (like > 10000) {
                text = like / 10000 + "w+";
            }
        } catch (Exception e) {
            Timber.e(e, null);
        }
        return text;
    }

    public ArrayList<GameDetailIntroGameHubModel> getIntroGameHubModelList() {
        return mIntroGameHubModelList;
    }

    public GameDetailHotGiftModel getGameDetailHotGIftModel() {
        return mGameDetailHotGiftModel;
    }

    public ArrayList<GameDetailIntroFamilyModel> getIntroFamilyModelList() {
        return mIntroFamilyModelList;
    }

    public int getNumInstall() {
        return mNumInstall;
    }

    public boolean isNeedNetwork() {
        return mIsNeedNetwork;
    }

    public int getState() {
        return mState;
    }

    public boolean isHasVirus() {
        return mIsHasVirus;
    }

    public boolean isHasAdvertise() {
        return mIsHasAdvertise;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoPoster() {
        return mVideoPoster;
    }

    public int getStar() {
        return mStar;
    }

    public boolean isOfficial() {
        return mIsOfficial;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public int getQuanID() {
        return mQuanID;
    }

    @Override
    public String getPackageName() {
        return mPackage;
    }

    public ArrayList<GameTagModel> getGameTags() {
        return mGameTags;
    }

    /**
     * A PPK download takes its URL from the PPK model; otherwise the "downurl" value is used.
     * getDownloadMd5 and getDownloadSize choose their source the same way.
     */
    @Override
    public String getDownloadUrl() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadUrl() : mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mIconPath;
    }

    @Override
    public String getDownloadMd5() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadMd5() : mMD5;
    }

    @Override
    public long getDownloadSize() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadSize() : mSizeByte;
    }

    @Override
    public int getAppId() {
        return mId;
    }

    @Override
    public int getRunVersionCode() {
        return mSDKVersion;
    }

    @Override
    public String getStatFlag() {
        return mStatFlag;
    }

    public void setStatFlag(String statFlag) {
        mStatFlag = statFlag;
    }

    public ArrayList<GameRelateModel> getGameRelates() {
        return mGameRelates;
    }

    public ArrayList<GameRecommendModel> getSuggestGame() {
        return mSuggestGame;
    }

    public ArrayList<String> getScreenPath() {
        return mScreenPath;
    }

    public GameNoticeModel getGameNotice() {
        return mGameNoticeModel;
    }

    /**
     * Fixed at 0 for every game detail.
     */
    @Override
    public int getDownloadSource() {
        return 0;
    }

    /**
     * This is true once a parse has seen "ppk_list". clear() resets it.
     */
    @Override
    public boolean isPPKDownload() {
        return mPPKInfoModel != null;
    }

    /**
     * Always reports 1.
     */
    @Override
    public int getVisible() {
        return 1;
    }

    /**
     * Codes 1 and 2 both need G-play; isNeedGPlaySuite separates out 2.
     */
    @Override
    public boolean isNeedGPlay() {
        return mTypeOfGplay == 1 || mTypeOfGplay == 2;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return mTypeOfGplay == 2;
    }

    @Override
    public boolean isPatch() {
        // A game detail is never treated as a patch download.
        return false;
    }

    @Override
    public boolean isSuportEmulator() {
        return mIsSupportEmulator;
    }

    @Override
    public int getKindId() {
        return mKindId;
    }

    /**
     * A plain download is always supported; a PPK download defers to the PPK model's own support
     * check.
     */
    @Override
    public boolean support() {
        return !isPPKDownload() || mPPKInfoModel.support();
    }
}
