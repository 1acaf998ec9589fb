/*
 * Describes one game's available upgrade, built from server JSON by parse or from a stored
 * database row by parseCursor, and offered to the download code. The download getters choose
 * between the full package and a patch. isPatch holds only when signatures match and a patch URL
 * exists, and then URL, MD5 and size all come from the patch fields. The row id, ignore flag and
 * local version come only from the cursor or setters; parse never writes them.
 */
package com.m4399.gamecenter.plugin.main.models.upgrade;

import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.download.IUpgradeDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.PPKInfoModel;

import org.json.JSONObject;

public class GameUpgradeModel extends ServerModel implements IUpgradeDownloadModel, IGPlayInfo {

    /**
     * Database row id, from "_id" in parseCursor or from setId.
     */
    private long mId;
    private int mGameId;
    private String mPackageName;
    private String mIconUrl;
    private String mGameName;
    private String mVersion;
    private String mLocalVersion;
    private String mDownloadUrl;
    private String mFileMd5;
    private int mVersionCode;
    private long mFileSize;
    private String mPatchUrl;
    private long mPatchSize;
    private String mPatchFileMd5;
    private boolean mSignEqual;
    private String mAppLog;
    private long mNewsPubdate;
    /**
     * A value of exactly 1 means the upgrade reminder was closed.
     */
    private int mIsCloseRemind;

    private PPKInfoModel mPPKInfoModel;

    private boolean isUpgrade;
    /**
     * Set from the "ignore" column (1 means true) or by setIgnore.
     */
    private boolean mIgnore = false;

    /**
     * 0 means no GPlay is needed. 1 or 2 make isNeedGPlay true, and only 2 also makes
     * isNeedGPlaySuite true.
     */
    private int mIsNeedGplay;

    /**
     * parse defaults a missing "emulator" key to 1, which keeps this true.
     */
    private boolean mIsSupportEmulator = true;
    private boolean mIsPPKDownload = false;

    public void setId(long id) {
        this.mId = id;
    }

    public long getId() {
        return this.mId;
    }

    public long getNewsPubdate() {
        return mNewsPubdate;
    }

    public boolean isUpgrade() {
        return isUpgrade;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    public boolean isCloseRemind() {
        return mIsCloseRemind == 1;
    }

    @Override
    public String getDownloadUrl() {
        // The patch URL when isPatch holds; otherwise the full-package URL, whether or not this is
        // a PPK download.
        if (isPatch()) {
            return getPatchUrl();
        } else if (isPPKDownload()) {
            return mDownloadUrl;
        } else {
            return mDownloadUrl;
        }
    }

    @Override
    public int getAppId() {
        return mGameId;
    }

    @Override
    public int getRunVersionCode() {
        // These three return fixed values whatever was parsed: version code 0, an empty stat flag
        // and source 0.
        return 0;
    }

    @Override
    public String getStatFlag() {
        return "";
    }

    @Override
    public int getDownloadSource() {
        return 0;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.mLocalVersion = localVersion;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String getDownloadMd5() {
        if (isPatch()) {
            return getPatchFileMd5();
        } else if (isPPKDownload()) {
            return mFileMd5;
        } else {
            return mFileMd5;
        }
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    @Override
    public long getDownloadSize() {
        if (isPatch()) {
            return getPatchFileSize();
        } else if (isPPKDownload()) {
            return mFileSize;
        } else {
            return mFileSize;
        }

    }

    public String getPatchUrl() {
        return mPatchUrl;
    }

    public long getThriftSize() {
        // Bytes saved by the patch. Example: a 50,000,000-byte full file and an 8,000,000-byte
        // patch give 42,000,000. It is 0 when isPatch is false.
        return isPatch() ? mFileSize - mPatchSize : 0;
    }

    public long getPatchFileSize() {
        return mPatchSize;
    }

    public String getPatchFileMd5() {
        return mPatchFileMd5;
    }

    public boolean isSignEqual() {
        return mSignEqual;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getAppName() {
        return mGameName;
    }

    public boolean isIgnore() {
        return this.mIgnore;
    }

    public void setIgnore(boolean ig) {
        this.mIgnore = ig;
    }

    @Override
    public boolean isPatch() {
        // Both conditions are needed: "signCheck" true (or the "signequal" column equal to 1) and
        // a non-empty patch URL.
        return isSignEqual() && !TextUtils.isEmpty(mPatchUrl);
    }

    public String getAppLog() {
        return mAppLog;
    }

    /**
     * 判断对象是否为空
     *
     * @return true 空 false 非空
     */
    public boolean isEmpty() {
        // Always reports non-empty, whatever the fields hold.
        return false;
    }

    /**
     * 更新模型
     */
    public void parse(JSONObject data) {
        mGameId = JSONUtils.getInt("id", data);
        mPackageName = JSONUtils.getString("packag", data);
        mNewsPubdate = JSONUtils.getLong("newsPubdate", data);
        isUpgrade = JSONUtils.getBoolean("needup", data);
        mIconUrl = JSONUtils.getString("icopath", data);
        mGameName = JSONUtils.getString("appname", data);
        mDownloadUrl = JSONUtils.getString("downurl", data);
        mVersion = JSONUtils.getString("version", data);
        mVersionCode = JSONUtils.getInt("versioncode", data);
        mFileMd5 = JSONUtils.getString("md5_file", data);
        mFileSize = JSONUtils.getLong("size_byte", data);
        mPatchUrl = JSONUtils.getString("patch", data);
        mPatchSize = JSONUtils.getLong("patchSize", data);
        mPatchFileMd5 = JSONUtils.getString("patchMD5", data);
        mAppLog = JSONUtils.getString("applog", data);
        mSignEqual = JSONUtils.getBoolean("signCheck", data);
        // With a "ppk_list" key, PPKInfoModel parses the whole data object, and its download size
        // replaces "size_byte". The full-download size and getThriftSize then use the PPK size.
        if (data.has("ppk_list")) {
            mPPKInfoModel = new PPKInfoModel();
            mPPKInfoModel.parse(data);
            mFileSize = mPPKInfoModel.getDownloadSize();
        }
        mIsNeedGplay = JSONUtils.getInt("need_gplay", data);
        // Default 1 means a missing key counts as emulator supported; "is_ppk" defaults to 0,
        // meaning not a PPK download.
        mIsSupportEmulator = JSONUtils.getInt("emulator", data, 1) == 1;
        mIsPPKDownload = JSONUtils.getInt("is_ppk", data, 0) == 1;
        // Keeps the raw JSON for toString; parseCursor does not set it, so a model built only from
        // a cursor prints "".
        this.mGameUpgradeJson = data;
        mIsCloseRemind = JSONUtils.getInt("upgrade_remind_close", data);
    }

    public void parseCursor(Cursor cursor) {
        // Rows carry no needup, PPK, GPlay or emulator data, so those fields keep their defaults
        // or earlier values.
        mId = getInt(cursor, "_id");
        mGameId = getInt(cursor, "gameid");
        mPackageName = getString(cursor, "packagename");
        mNewsPubdate = getLong(cursor, "newspubdate");
        mIconUrl = getString(cursor, "iconUrl");
        mGameName = getString(cursor, "gamename");
        mDownloadUrl = getString(cursor, "url");
        mLocalVersion = getString(cursor, "localversion");
        mVersion = getString(cursor, "version");
        mVersionCode = getInt(cursor, "versioncode");
        mFileMd5 = getString(cursor, "fullfilemd5");
        mFileSize = getLong(cursor, "fullfilesize");
        mPatchUrl = getString(cursor, "patchurl");
        mPatchSize = getLong(cursor, "patchfilesize");
        mPatchFileMd5 = getString(cursor, "patchfilemd5");
        // Booleans are stored as ints, and only 1 reads as true.
        mSignEqual = getInt(cursor, "signequal") == 1;
        mIgnore = getInt(cursor, "ignore") == 1;
        mAppLog = getString(cursor, "applog");
        mIsCloseRemind = getInt(cursor, "closeremind");
    }

    @Override
    public void clear() {

    }

    /**
     * @return 相同返回true 不相同返回false
     */
    @Override
    public boolean equals(Object o1) {
        GameUpgradeModel c = (GameUpgradeModel) o1;
        // News date, download URL, version name and code, file size and patch size must match
        // exactly. For file MD5, patch URL and patch MD5, a null or empty value on the argument's
        // side counts as a match. Only the argument's values are treated this way, so a.equals(b)
        // and b.equals(a) can differ.
        return c != null && (c.mNewsPubdate == this.mNewsPubdate)
                && c.mDownloadUrl.equals(this.mDownloadUrl)
                && c.mVersion.equals(this.mVersion)
                && c.mVersionCode == this.mVersionCode
                && (c.mFileMd5 == null || c.mFileMd5.equals(this.mFileMd5))
                && c.mFileSize == this.mFileSize
                && (TextUtils.isEmpty(c.mPatchUrl) || c.mPatchUrl.equals(this.mPatchUrl))
                && c.mPatchSize == this.mPatchSize
                && (TextUtils.isEmpty(c.mPatchFileMd5) || c.mPatchFileMd5.equals(this.mPatchFileMd5));
    }

    @Override
    public boolean isPPKDownload() {
        return mIsPPKDownload;
    }


    @Override
    public boolean isNeedGPlay() {
        // True for 1 and 2; 2 additionally means the suite is needed.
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

    @Override
    public boolean support() {
        if (isPPKDownload()) {
        }
        return true;
    }

    @Override
    public int getVisible() {
        return 1;
    }

    /**
     * Set only in parse; read only by toString.
     */
    private JSONObject mGameUpgradeJson = null;

    @Override
    public String toString() {
        return mGameUpgradeJson == null ? "" : mGameUpgradeJson.toString();
    }
}
