/*
 * Models a recommended hebi task whose game can also be downloaded. parse adds the actived flag,
 * description and sub-task hebi to the base fields. For TYPE_GAME only, it also reads the game's
 * id, name, package, icon, md5, size, SDK version, Google Play need, download URL and emulator
 * flag. When the game carries "ppk_list", a PPKInfoModel is parsed from the same object, and the
 * download URL, md5 and size getters and support() then answer from it instead of the plain game
 * fields. The other download interface methods return fixed values.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;
import com.m4399.gamecenter.plugin.main.models.game.PPKInfoModel;

import org.json.JSONObject;

public class RecommendTaskModel extends BaseMakeHebiTask implements IAppDownloadModel, IGPlayInfo {

    private boolean isActived;
    private String mDescription;
    private int mSubTaskHebiNumber;
    private int mGameId;
    private String mGameName;
    private String mGamePackageName;
    private String mGameIconPath;
    private String mGameMd5;
    private String mGameDownloadUrl;
    private long mGameSize;
    private int mGameSdkVersion;
    private PPKInfoModel mPPKInfoModel;
    private int mNeedGooglePlay;
    /**
     * Starts as true, so non-game tasks, which never read "emulator", still report emulator
     * support.
     */
    private boolean mIsSupportEmulator = true;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Only an "actived" value of exactly 1 maps to true.
        isActived = JSONUtils.getInt("actived", jsonObject) == 1;
        mDescription = JSONUtils.getString("description", jsonObject);
        // Read for every task type, unlike the game fields below.
        mSubTaskHebiNumber = JSONUtils.getInt("hebi", JSONUtils.getJSONObject("subtask", jsonObject));
        if (mMakeHebiType == MakeHebiType.TYPE_GAME) {
            JSONObject gameObject = JSONUtils.getJSONObject("game", jsonObject);
            mGameId = JSONUtils.getInt("id", gameObject);
            mGameName = JSONUtils.getString("appname", gameObject);
            mGamePackageName = JSONUtils.getString("packag", gameObject);
            mGameIconPath = JSONUtils.getString("icopath", gameObject);
            mGameMd5 = JSONUtils.getString("md5_file", gameObject);
            // size_byte is read as an int and widened into the long field.
            mGameSize = JSONUtils.getInt("size_byte", gameObject);
            mGameSdkVersion = JSONUtils.getInt("sdk_version", gameObject);
            mNeedGooglePlay = JSONUtils.getInt("need_gplay", gameObject);
            mGameDownloadUrl = JSONUtils.getString("downurl", gameObject);
            // The 1 passed here is the fallback value, so a game without "emulator" keeps emulator
            // support; only a value other than 1 turns it off.
            int emulator = JSONUtils.getInt("emulator", gameObject, 1);
            mIsSupportEmulator = (emulator == 1);

            // The PPK model parses the whole game object, not just the list, and isPPKDownload
            // tests only whether this model exists.
            if (gameObject.has("ppk_list")) {
                mPPKInfoModel = new PPKInfoModel();
                mPPKInfoModel.parse(gameObject);
            }
        }
    }

    @Override
    public String getPackageName() {
        return mGamePackageName;
    }

    @Override
    public String getAppName() {
        return mGameName;
    }

    @Override
    public String getDownloadUrl() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadUrl() : mGameDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mGameIconPath;
    }

    @Override
    public String getDownloadMd5() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadMd5() : mGameMd5;
    }

    @Override
    public long getDownloadSize() {
        return isPPKDownload() ? mPPKInfoModel.getDownloadSize() : mGameSize;
    }

    @Override
    public int getAppId() {
        return mGameId;
    }

    @Override
    public int getRunVersionCode() {
        return mGameSdkVersion;
    }

    @Override
    public boolean isPPKDownload() {
        return mPPKInfoModel != null;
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
    public String getStatFlag() {
        return null;
    }

    @Override
    public int getDownloadSource() {
        return 0;
    }

    /**
     * need_gplay 1 means Google Play is needed and 2 means the suite is needed too; for example, 2
     * makes both this method and isNeedGPlaySuite return true, while 0 makes both return false.
     */
    @Override
    public boolean isNeedGPlay() {
        return mNeedGooglePlay == 1 || mNeedGooglePlay == 2;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return mNeedGooglePlay == 2;
    }

    /**
     * When there is no PPK package, the task is always reported as supported.
     */
    @Override
    public boolean support() {
        if (isPPKDownload()) {
            return mPPKInfoModel.support();
        }
        return true;
    }

    @Override
    public boolean isSuportEmulator() {
        return mIsSupportEmulator;
    }

    public int getSubTaskHebiNumber() {
        return mSubTaskHebiNumber;
    }

    public boolean isActived() {
        return isActived;
    }

    public String getDescription() {
        return mDescription;
    }
}
