/*
 * Gift detail that also supplies what the download and game-state interfaces ask for. parse first
 * runs the gift and game parsing of GiftGameModel, then reads the description link and, from the
 * nested "game" object, size, name, version, checksum, icon, link, statistics flag, state, GPlay
 * need and emulator support. When that object has a "ppk_list", a PPKInfoModel is built from it,
 * and from then on the download link, checksum and size come from that model instead of the plain
 * game fields. A few interface methods return fixed values: not a patch, visible 1 and download
 * source 0.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.game.PPKInfoModel;

import org.json.JSONObject;

/**
 * 礼包详情数据
 */
public class GiftDetailModel extends GiftGameModel implements IAppDownloadModel, IGPlayInfo, GameState {

    private String mDescUrl;
    private long mGameSize;
    private String mAppName;
    private int mSdkVersion;
    private String mDownloadMd5;
    private String mGameIcon;
    private String mDownloadUrl;
    private PPKInfoModel mPPKInfoModel;
    private String mStatFlag;
    /** 1=需要GPlay，2=需要GPlay套件 */
    private int mIsNeedGplay;
    /**
     * Set in parse with a fallback of 1, so a missing "emulator" key counts as supported.
     */
    private boolean mIsSupportEmulator;

    /** 游戏状态 */
    private int mGameState;

    @Override
    public int getGameState() {
        return mGameState;
    }

    /**
     * super.parse must run first so the base gift and game fields are filled before the detail
     * fields.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("descUrl")) {
            mDescUrl = JSONUtils.getString("descUrl", jsonObject);
        }
        if (jsonObject.has("game")) {
            JSONObject gameJson = JSONUtils.getJSONObject("game", jsonObject);
            mGameSize = JSONUtils.getLong("size_byte", gameJson);
            mAppName = JSONUtils.getString("appname", gameJson);
            mSdkVersion = JSONUtils.getInt("sdk_version", gameJson);
            mDownloadMd5 = JSONUtils.getString("md5_file", gameJson);
            mGameIcon = JSONUtils.getString("icopath", gameJson);
            mDownloadUrl = JSONUtils.getString("downurl", gameJson);
            mStatFlag = JSONUtils.getString("statFlag", gameJson);
            // The state is overwritten only when the key exists, so a missing key keeps the
            // earlier value.
            if (gameJson.has("state")) {
                mGameState = JSONUtils.getInt("state", gameJson);
            }
            // The PPK model parses the same "game" object, not a sub-object of it.
            if (gameJson.has("ppk_list")) {
                mPPKInfoModel = new PPKInfoModel();
                mPPKInfoModel.parse(gameJson);
            }
            mIsNeedGplay = JSONUtils.getInt("need_gplay", gameJson);
            // Because the fallback is 1, only an explicit value other than 1 gives false.
            mIsSupportEmulator = JSONUtils.getInt("emulator", gameJson, 1) == 1;
        }
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getDownloadUrl() {
        // Uses the PPK link whenever a PPK model exists, even if "downurl" was also present.
        return isPPKDownload() ? mPPKInfoModel.getDownloadUrl() :  mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mGameIcon;
    }

    /**
     * The app id is the game id parsed by GiftGameModel.
     */
    @Override
    public int getAppId() {
        return getGameId();
    }

    @Override
    public int getRunVersionCode() {
        return mSdkVersion;
    }

    @Override
    public String getStatFlag() {
        return mStatFlag;
    }

    @Override
    public String getDownloadMd5() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadMd5() : mDownloadMd5;
    }

    @Override
    public long getDownloadSize() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadSize() : mGameSize;
    }

    @Override
    public boolean isPPKDownload() {
        return mPPKInfoModel != null;
    }

    /**
     * Without a PPK model the result is always true; with one, the PPK model decides.
     */
    @Override
    public boolean support() {
        return !isPPKDownload() || mPPKInfoModel.support();
    }

    /**
     * Values 1 and 2 both need GPlay. Value 2 makes both this method and isNeedGPlaySuite true,
     * while 0 makes both false.
     */
    @Override
    public boolean isNeedGPlay() {
        return mIsNeedGplay == 1 || mIsNeedGplay == 2;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return mIsNeedGplay == 2;
    }

    @Override
    public boolean isSuportEmulator() {
        return mIsSupportEmulator;
    }

    /**
     * Dropping the PPK model sets isPPKDownload back to false, so the download getters return the
     * plain fields again; mGameState is not reset here.
     */
    @Override
    public void clear() {
        super.clear();
        mDescUrl = null;
        mSdkVersion = 0;
        mGameSize = 0;
        mAppName = null;
        mDownloadMd5 = null;
        mGameIcon = null;
        mDownloadUrl = null;
        mStatFlag = null;
        mIsNeedGplay = 0;
        mIsSupportEmulator = false;
        mPPKInfoModel = null;
    }

    public String getDescUrl() {
        return mDescUrl;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getVisible() {
        return 1;
    }

    @Override
    public int getDownloadSource() {
        return 0;
    }
}
