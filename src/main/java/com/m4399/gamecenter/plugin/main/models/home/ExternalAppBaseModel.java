/*
 * Holds one downloadable app described by a server JSON object and hands its data to the download
 * layer through interface getters. parse fills the fields from fixed keys and the getters return
 * them. Several interface methods return fixed values instead of parsed ones. clear resets the
 * fields to zero or empty strings so the instance can be parsed again. Subclasses call super.parse
 * and super.clear and then handle their own keys.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.GameState;

import org.json.JSONObject;

/**
 * 外部下载应用
 */
public class ExternalAppBaseModel extends ServerModel implements IAppDownloadModel, IGPlayInfo, GameState {
    protected int mID;
    protected String mAppName;
    protected String mIconUrl;
    protected String mPackageName;
    protected String mVersionName;
    protected int mVersionCode;
    protected String mMd5;
    protected String mDownLoadUrl;
    protected int mSize;
    protected int mIsNeedGplay;
    protected int mIconTagType;
    private int mState;

    public int getIconTagType() {
        return mIconTagType;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    public String getVersionName() {
        // Appends the suffix 版本 to the parsed version text, so a parsed version of 1.2 is returned
        // as 1.2版本.
        return mVersionName + "版本";
    }

    public int getSize() {
        return mSize;
    }

    public void parse(JSONObject json) {
        mID = JSONUtils.getInt("id", json);
        mAppName = JSONUtils.getString("appname", json);
        mIconUrl = JSONUtils.getString("icopath", json);
        mPackageName = JSONUtils.getString("packag", json);
        mVersionName = JSONUtils.getString("version", json);
        mMd5 = JSONUtils.getString("md5_file", json);
        mDownLoadUrl = JSONUtils.getString("downurl", json);
        mSize = JSONUtils.getInt("size_byte", json);
        mIsNeedGplay = JSONUtils.getInt("need_gplay", json);
        mIconTagType = JSONUtils.getInt("icon_tag", json);
        // state is kept only in mState and is returned by getGameState.
        mState = JSONUtils.getInt("state", json);
    }

    public boolean isEmpty() {
        // An id of 0 or below counts as no app, so a negative id read from the data is treated as
        // empty too.
        return mID <= 0;
    }

    @Override
    public void clear() {
        mID = 0;
        mAppName = "";
        mIconUrl = "";
        mPackageName = "";
        mVersionName = "";
        mVersionCode = 0;
        mMd5 = "";
        mDownLoadUrl = "";
        mSize = 0;
        mIsNeedGplay = 0;
        mIconTagType = 0;
    }

    @Override
    public String getDownloadUrl() {
        return mDownLoadUrl;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getDownloadMd5() {
        return mMd5;
    }

    @Override
    public long getDownloadSize() {
        // The size is parsed as an int from size_byte and only widened to long here.
        return mSize;
    }

    @Override
    public int getAppId() {
        return mID;
    }

    @Override
    public int getRunVersionCode() {
        return mVersionCode;
    }

    @Override
    public String getStatFlag() {
        return null;
    }

    @Override
    public boolean isPPKDownload() {
        return false;
    }

    @Override
    public boolean isNeedGPlay() {
        // Example: need_gplay 1 makes this true and isNeedGPlaySuite false; 2 makes both true; 0
        // or any other value makes both false.
        return this.mIsNeedGplay == 1 || this.mIsNeedGplay == 2;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return this.mIsNeedGplay == 2;
    }

    @Override
    public boolean support() {
        return true;
    }

    @Override
    public boolean isSuportEmulator() {
        return true;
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
    public int getDownloadSource() {
        return 1;
    }

    @Override
    public int getGameState() {
        return mState;
    }
}
