/*
 * Holds the result of an upgrade check: a host-app upgrade read from the "upgrade" JSON object and
 * an optional plugin upgrade read from "plugin". When isPlugin() holds, most getters delegate to
 * the PluginModel; otherwise they return the host fields, so a usable plugin takes precedence over
 * the host package. Instances pass between components as Parcelables, so writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.m4399.upgrade.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class AppUpgradeModel extends ServerModel implements Parcelable, IUpgradeModel {

    protected String mAppName = "";//apk名字
    protected String mIconUrl = "";
    protected String mVersion = "";//apk版本
    protected String mDownloadUrl = "";//下载地址
    protected String mDownloadMd5 = "";//apk的md5校验
    protected long mDownloadSize = 0;//apk文件大小
    protected boolean mForceUp = false;//是否强制更新
    protected int mVersionCode = 0;
    protected String mDescription = "";//升级内容公告
    /**
     * The constructor overwrites this default, and neither parse nor any getter derives it from
     * mStable.
     */
    protected String mCheckUpgradeKind = "stable";//升级类型
    /**
     * Set only from the "stable" JSON flag; it is independent of mCheckUpgradeKind.
     */
    protected boolean mStable;
    protected String mTitleUrl;

    /**
     * Stays null until parse finds a "plugin" object, and is never cleared afterwards.
     */
    protected PluginModel mPluginModel;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly; swapping any two
        // writes would shift every later field.
        dest.writeByte((byte) (mStable ? 1 : 0));
        dest.writeString(this.mTitleUrl);
        dest.writeString(this.mAppName);
        dest.writeString(this.mIconUrl);
        dest.writeString(this.mVersion);
        dest.writeString(this.mDownloadUrl);
        dest.writeString(this.mDownloadMd5);
        dest.writeLong(this.mDownloadSize);
        dest.writeByte((byte) (this.mForceUp ? 1 : 0));
        dest.writeInt(this.mVersionCode);
        dest.writeString(this.mDescription);
        // A null plugin is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.mPluginModel, flags);
        dest.writeString(this.mCheckUpgradeKind);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AppUpgradeModel(Parcel in) {
        mStable = in.readByte() != 0;
        this.mTitleUrl = in.readString();
        this.mAppName = in.readString();
        this.mIconUrl = in.readString();
        this.mVersion = in.readString();
        this.mDownloadUrl = in.readString();
        this.mDownloadMd5 = in.readString();
        this.mDownloadSize = in.readLong();
        this.mForceUp = in.readByte() != 0;
        this.mVersionCode = in.readInt();
        this.mDescription = in.readString();
        // PluginModel's class loader is passed so that the nested Parcelable's class can be
        // resolved when it is read back.
        this.mPluginModel = in.readParcelable(PluginModel.class.getClassLoader());
        this.mCheckUpgradeKind = in.readString();

    }

    public static final Parcelable.Creator<AppUpgradeModel> CREATOR = new Parcelable.Creator<AppUpgradeModel>() {
        @Override
        public AppUpgradeModel createFromParcel(Parcel source) {
            return new AppUpgradeModel(source);
        }

        @Override
        public AppUpgradeModel[] newArray(int size) {
            return new AppUpgradeModel[size];
        }
    };

    /**
     * Leaves every field at its default until parse() runs, so isEmpty() stays true until then.
     */
    public AppUpgradeModel(String upgradeKind) {
        mCheckUpgradeKind = upgradeKind;
    }

    @Override
    public boolean isPlugin() {
        // A plugin counts only if it was parsed and has a package name, a version code of at least
        // 1 and a download URL. Otherwise the host fields are used.
        return mPluginModel != null && !mPluginModel.isEmpty();
    }

    public boolean isStable() {
        return mStable;
    }

    @Override
    public String getAppName() {
        // mAppName is ignored here; the name is built from the effective version code. For
        // example, 123 gives "4399GameCenter.123", using the plugin's code when isPlugin() holds.
        return "4399GameCenter." + getVersionCode();
    }

    @Override
    public String getDownloadUrl() {
        return isPlugin() ? mPluginModel.getDownloadUrl() : mDownloadUrl;
    }

    @Override
    public long getDownloadSize() {
        return isPlugin() ? mPluginModel.getDownloadSize() : mDownloadSize;
    }

    @Override
    public String getDownloadMd5() {
        return isPlugin() ? mPluginModel.getDownloadMd5() : mDownloadMd5;
    }

    @Override
    public String getPackageName() {
        // A host upgrade always targets the running application's own package.
        return isPlugin() ? mPluginModel.getPackageName() : BaseApplication.getApplication().getPackageName();
    }

    @Override
    public String getIconUrl() {
        // The icon is never delegated, so a plugin upgrade still shows the host icon.
        return mIconUrl;
    }

    @Override
    public int getVersionCode() {
        return isPlugin() ? mPluginModel.getVersionCode() : mVersionCode;
    }

    @Override
    public String getVersionName() {
        return isPlugin() ? mPluginModel.getVersionName() : mVersion;
    }

    @Override
    public String getTitleBackground() {
        return isPlugin() ? mPluginModel.getTitleBackground() : mTitleUrl;
    }

    @Override
    public String getDescription() {
        return isPlugin() ? mPluginModel.getDescription() : mDescription;
    }

    @Override
    public boolean isPatch() {
        // A host upgrade is never a patch; only the plugin can carry one.
        return isPlugin() && mPluginModel.isPatch();
    }

    @Override
    public int getDownloadSource() {
        // Returns 2 for a plugin, which matches PluginModel.getDownloadSource(), and 3 for the
        // host package.
        return isPlugin() ? 2 : 3;
    }

    @Override
    public boolean isForceUp() {
        return isPlugin() ? mPluginModel.isForceUp() : mForceUp;
    }

    @Override
    public int getVisible() {
        return 2;
    }

    @Override
    public String getUpgradeKind() {
        // Not delegated, because PluginModel returns null for its kind.
        return mCheckUpgradeKind;
    }

    @Override
    public void cancelPatch() {
        if (isPlugin()) {
            // After this call, the delegated URL, MD5 and size getters return the plugin's full
            // package instead of the patch.
            mPluginModel.cancelPatch();
        }
    }

    @Override
    public boolean hasHostPatch() {
        return isPlugin() && mPluginModel.hasHostPatch();
    }

    @Override
    public void clear() {

    }

    public PluginModel getPluginModel() {
        return mPluginModel;
    }

    /**
     * Each host field is assigned only when its key is present, so missing keys keep the defaults
     * or the values from an earlier parse.
     */
    public void parse(JSONObject json) {
        if (json.has("upgrade")) {
            JSONObject upgradeObj = JSONUtils.getJSONObject("upgrade", json);

            if (upgradeObj.has("version"))
                mVersion = JSONUtils.getString("version", upgradeObj);

            if (upgradeObj.has("versioncode"))
                mVersionCode = JSONUtils.getInt("versioncode", upgradeObj);

            if (upgradeObj.has("size_byte"))
                mDownloadSize = JSONUtils.getLong("size_byte", upgradeObj);

            if (upgradeObj.has("downurl"))
                mDownloadUrl = JSONUtils.getString("downurl", upgradeObj);

            if (upgradeObj.has("md5_file"))
                mDownloadMd5 = JSONUtils.getString("md5_file", upgradeObj);

            if (upgradeObj.has("applog"))
                mDescription = JSONUtils.getString("applog", upgradeObj);

            if (upgradeObj.has("stable")) {
                mStable = JSONUtils.getBoolean("stable", upgradeObj);
            }
            // Only the integer 1 enables a forced upgrade; any other value turns it off.
            if (upgradeObj.has("forceUp"))
                mForceUp = JSONUtils.getInt("forceUp", upgradeObj) == 1;

            if (upgradeObj.has("appname"))
                mAppName = JSONUtils.getString("appname", upgradeObj);
            if (upgradeObj.has("icopath"))
                mIconUrl = JSONUtils.getString("icopath", upgradeObj);
            if (upgradeObj.has("inform_img"))
                mTitleUrl = JSONUtils.getString("inform_img", upgradeObj);
        }

        if (json.has("plugin")) {
            JSONObject pluginObj = JSONUtils.getJSONObject("plugin", json);
            // An empty object still prints as "{}", so a PluginModel is created here. isPlugin()
            // then rejects it through PluginModel.isEmpty().
            if (!TextUtils.isEmpty(pluginObj.toString())) {
                mPluginModel = new PluginModel();
                mPluginModel.parse(pluginObj);
            }
        }
    }

    /**
     * Only the host version code is checked, so a response carrying just a plugin upgrade still
     * reports empty.
     */
    public boolean isEmpty() {
        return mVersionCode == 0;
    }
}
