/*
 * A recommended game at the foot of a game's detail page, parsed from JSON and used directly as a
 * download model, a GPlay info source and a game-state source. parse fills id, icon, name, stat
 * flag, package, URL, md5, size, GPlay flag and emulator flag; state and PPK info are read only
 * when their keys exist. When a PPK info object exists, download URL, md5 and size come from it
 * instead of the plain fields, and support defers to it. Several interface methods return fixed
 * values.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import android.text.TextUtils;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.game.PPKInfoModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏详情-底部推荐游戏数据模型
 *
 */

public class GameRecommendModel extends ServerModel implements IAppDownloadModel, IGPlayInfo, GameState, Serializable {

    private int mId;
    private String mGameIconUrl;
    private String mGameName;
    private String mStatFlag;
    private int mIsNeedGplay;
    private String mPackageName;
    private String mDownloadUrl;
    private String mMd5;
    private long mSize;
    private PPKInfoModel mPPKInfoModel;
    /**
     * True until parse overwrites it from "emulator".
     */
    private boolean mIsSupportEmulator = true;
    /**游戏状态**/
    private int mState = 1;

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mGameIconUrl = JSONUtils.getString("icopath", jsonObject);
        mGameName = JSONUtils.getString("appname", jsonObject);
        mStatFlag = JSONUtils.getString("statFlag", jsonObject);
        mPackageName = JSONUtils.getString("packag", jsonObject);
        mDownloadUrl = JSONUtils.getString("downurl", jsonObject);
        mMd5 = JSONUtils.getString("md5_file", jsonObject);
        mSize = JSONUtils.getLong("size_byte", jsonObject);
        mIsNeedGplay = JSONUtils.getInt("need_gplay", jsonObject);
        mIsSupportEmulator = JSONUtils.getBoolean("emulator", jsonObject);

        if (jsonObject.has("state")) {
            mState = JSONUtils.getInt("state", jsonObject);
        }
        if (jsonObject.has("ppk_list")) {
            // PPKInfoModel parses the whole object, not only the "ppk_list" value, and mSize is
            // then replaced by its download size.
            mPPKInfoModel = new PPKInfoModel();
            mPPKInfoModel.parse(jsonObject);
            mSize = mPPKInfoModel.getDownloadSize();
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty when either the id is zero or the package name is blank: id 5 with package "" is
        // empty.
        return mId == 0 || TextUtils.isEmpty(mPackageName);
    }

    @Override
    public void clear() {
        mId = 0;
        mGameIconUrl = null;
        mGameName = null;
        mStatFlag = null;
        mIsNeedGplay = 0;
        // Dropping the PPK info makes isPPKDownload false, so the download getters fall back to
        // the plain URL, md5 and size, which clear leaves set.
        mPPKInfoModel = null;
    }

    public int getGameId() {
        return mId;
    }

    public String getGameName() {
        return mGameName;
    }

    @Override
    public int getAppId() {
        return mId;
    }

    @Override
    public int getRunVersionCode() {
        return 0;
    }

    @Override
    public String getStatFlag() {
        return mStatFlag;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getAppName() {
        return mGameName;
    }

    @Override
    public String getDownloadUrl() {
        // PPK info, when present, supplies the URL; otherwise the plain "downurl" value is
        // returned.
        return isPPKDownload() ? mPPKInfoModel.getDownloadUrl() : mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mGameIconUrl;
    }

    @Override
    public String getDownloadMd5() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadMd5() : mMd5;
    }


    @Override
    public long getDownloadSize() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadSize() : mSize;
    }

    @Override
    public int getDownloadSource() {
        return 0;
    }

    @Override
    public boolean isPPKDownload() {
        return mPPKInfoModel != null;
    }

    @Override
    public boolean isNeedGPlay() {
        // need_gplay 1 or 2 means GPlay is needed, 2 also means the suite; 0 or any other value
        // means neither.
        return mIsNeedGplay==1 || mIsNeedGplay==2;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return mIsNeedGplay == 2;
    }

    @Override
    public boolean support() {
        // A game with no PPK info counts as supported; with PPK info the answer comes from it.
        return !isPPKDownload() || mPPKInfoModel.support();
    }

    @Override
    public boolean isSuportEmulator() {
        return mIsSupportEmulator;
    }

    @Override
    public int getVisible() {
        // Fixed 1 here and false from isPatch, so a recommendation is always reported visible and
        // never a patch.
        return 1;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getGameState() {
        return mState;
    }
}
