/*
 * Holds what is known about one locally installed game or app, filled either from a server JSON
 * object by parse or from a database row by parseCursor. Both paths write the same fields through
 * plain setters. The app type defaults to the third-party code until a source supplies one.
 * Instances order themselves by install time through compareTo, and isEmpty treats a model without
 * a positive game id as empty.
 */
package com.m4399.gamecenter.plugin.main.models.local;

import android.database.Cursor;

import com.m4399.download.PPKModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IAppKind;

import org.json.JSONObject;

public class LocalGameModel extends ServerModel implements IAppKind,Comparable<LocalGameModel> {

    private int mid;
    private int mGameId;
    private long mDateLine;
    private long mInstallTime;
    private String mVersion;
    private int mPlayNumber;
    private int mVersionCode;
    private int mAllTime;
    private String mGameName;
    private String mPackageName = "";
    private String mSign;
    private long mGameSize;
    private int mAppType;// 0内部,1外部,-1第三方应用
    private String mMd5;// 本地文件MD5
    private boolean mHaveApkFile = false;
    private int mKindId;
    private int mPlayDuration; // 播放时长

    /**
     * Starts every model as a third-party app (-1); only an "external" value from JSON or an
     * "external" column from the cursor changes this.
     */
    public LocalGameModel() {
        super();
        mAppType = LocalAppType.APPLICATION;
    }

    public int getId() {
        return mid;
    }

    public void setId(int id) {
        this.mid = id;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int mGameId) {
        this.mGameId = mGameId;
    }

    public long getDateLine() {
        return mDateLine;
    }

    public long getInstallTime() {
        return mInstallTime;
    }

    public void setDateLine(long mDateLine) {
        this.mDateLine = mDateLine;
    }

    public void setInstallTime(long mInstallTime) {
        this.mInstallTime = mInstallTime;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public int getPlayNumber() {
        return mPlayNumber;
    }

    public void setPlayNumber(int mPlayNumber) {
        this.mPlayNumber = mPlayNumber;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String mSign) {
        this.mSign = mSign;
    }

    public int getAllTime() {
        return mAllTime;
    }

    public void setAllTime(int mAllTime) {
        this.mAllTime = mAllTime;
    }

    public int getPlayDuration() {
        return mPlayDuration;
    }

    /**
     * Also adds the new duration to the running total, so the value accumulates: with mAllTime
     * 100, setting 30 leaves duration 30 and total 130, and calling it again with 30 gives 160.
     */
    public void setPlayDuration(int mPlayTime) {
        this.mPlayDuration = mPlayTime;
        this.mAllTime += mPlayTime;
    }

    public boolean getIsInternalGame() {
        return mAppType == LocalAppType.INTERNAL_GAME;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int mAppType) {
        this.mAppType = mAppType;
    }

    public long getGameSize() {
        return mGameSize;
    }

    public void setGameSize(long mGameSize) {
        this.mGameSize = mGameSize;
    }

    public void setLocalAppMd5(String md5) {
        mMd5 = md5;
    }

    public String getLocalAppMd5() {
        return mMd5;
    }

    public boolean getHaveApkFile() {
        return mHaveApkFile;
    }

    public void setHaveApkFile(boolean mHaveApkFile) {
        this.mHaveApkFile = mHaveApkFile;
    }

    @Override
    public int getKindId() {
        return mKindId;
    }

    public void setKindId(int mKindId) {
        this.mKindId = mKindId;
    }

    @Override
    public void parse(JSONObject jsonData) {
        if (jsonData.has("id")) {
            mGameId = JSONUtils.getInt("id", jsonData);
        }
        if (jsonData.has("dateline")) {
            // The dateline goes through DateUtils.converDatetime before it is stored, so the
            // stored value is not the raw JSON number.
            mDateLine = DateUtils.converDatetime(JSONUtils.getLong("dateline", jsonData));
        }
        if (jsonData.has("version")) {
            mVersion = JSONUtils.getString("version", jsonData);
        }
        if (jsonData.has("num_play")) {
            mPlayNumber = JSONUtils.getInt("num_play", jsonData);
        }
        if (jsonData.has("versioncode")) {
            mVersionCode = JSONUtils.getInt("versioncode", jsonData);
        }
        if (jsonData.has("appname")) {
            mGameName = JSONUtils.getString("appname", jsonData);
        }
        if (jsonData.has("packag")) {
            mPackageName = JSONUtils.getString("packag", jsonData);
        }
        if (jsonData.has("duration")) {
            // This sets the total directly from "duration" rather than going through
            // setPlayDuration, so nothing is added to a previous total.
            mAllTime = JSONUtils.getInt("duration", jsonData);
        }
        if (jsonData.has("size_byte")) {
            mGameSize = JSONUtils.getLong("size_byte", jsonData);
        }
        // Runs after "size_byte", so when "ppk_list" is present the size from PPKModel replaces
        // the one read just above; PPKModel is given the whole object, not only the list.
        if(jsonData.has("ppk_list")){
            PPKModel ppkModel = new PPKModel();
            ppkModel.parse(jsonData);
            mGameSize = ppkModel.getDownloadSize();
        }
        if (jsonData.has("external")) {
            mAppType = JSONUtils.getInt("external", jsonData);
        }
        if(jsonData.has("kind_id")){
            mKindId = JSONUtils.getInt("kind_id",jsonData);
        }
    }

    @Override
    public boolean isEmpty() {
        // A model with game id 0 or below counts as empty, which includes one built by the default
        // constructor that was never filled.
        return mGameId <= 0;
    }

    @Override
    public void clear() {

    }

    /**
     * Reads one database row through inherited column helpers; play duration and the APK-file flag
     * are not read here and keep their current values.
     */
    public void parseCursor(Cursor cursor) {
        setId(getInt(cursor, "_id"));
        setGameId(getInt(cursor, "gameid"));
        setDateLine(getLong(cursor, "dateline"));
        setInstallTime(getLong(cursor, "installTime"));
        setVersion(getString(cursor, "version"));
        setPlayNumber(getInt(cursor, "num_play"));
        setVersionCode(getInt(cursor, "versioncode"));
        setGameName(getString(cursor, "gamename"));
        setPackageName(getString(cursor, "packagename"));
        setSign(getString(cursor, "sign"));
        setAllTime(getInt(cursor, "alltime"));
        setGameSize(getLong(cursor, "gameSize"));
        setAppType(getInt(cursor, "external"));
        setKindId(getInt(cursor, "kindId"));
        setLocalAppMd5(getString(cursor, "localAppMd5"));
    }

    @Override
    public int compareTo(LocalGameModel localGameModel) {
        // Compares the decimal strings of the other model's install time with this one's,
        // reversing the order. When the digit counts match, later installs come first: 200 sorts
        // before 150.
        return String.valueOf(localGameModel.mInstallTime).compareTo(String.valueOf(mInstallTime));
    }
}
