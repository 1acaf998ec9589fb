/*
 * Describes a plugin upgrade parsed from a JSON object, with an optional patch download. While a
 * patch is active, the URL, MD5 and size getters return the patch values; cancelPatch() switches
 * them back to the full package. AppUpgradeModel holds one of these and delegates to it when it is
 * non-empty. Parcel writes and reads must keep the same field order.
 */
package com.m4399.upgrade.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class PluginModel extends ServerModel implements Parcelable, IUpgradeModel {

    /**
     * Fields keep their Java defaults until parse() fills them, so a fresh instance is empty.
     */
    public PluginModel() {

    }

    /**
     * These reads mirror writeToParcel field for field. mJsonObject is not parceled, so getJson()
     * returns null on a copy rebuilt from a Parcel.
     */
    protected PluginModel(Parcel in) {
        this.mPatch = in.readByte() != 0;
        this.mVersion = in.readInt();
        this.mVersionName = in.readString();
        this.mDownloadUrl = in.readString();
        this.mDownloadMd5 = in.readString();
        this.mDownloadSize = in.readLong();
        this.mDescription = in.readString();
        this.mTitleUrl = in.readString();
        this.mPackageName = in.readString();
        this.mHostVersion = in.readInt();
        this.mPatchDownloadUrl = in.readString();
        this.mPatchDownloadMd5 = in.readString();
        this.mPatchDownloadSize = in.readLong();
        this.mCheckUpgradeKind = in.readString();
        this.mForceUp = in.readByte() != 0;
        this.mInformType = in.readByte() != 0;
        this.mHasHostPatch = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.mPatch ? 1 : 0));
        dest.writeInt(this.mVersion);
        dest.writeString(this.mVersionName);
        dest.writeString(this.mDownloadUrl);
        dest.writeString(this.mDownloadMd5);
        dest.writeLong(this.mDownloadSize);
        dest.writeString(this.mDescription);
        dest.writeString(this.mTitleUrl);
        dest.writeString(this.mPackageName);
        dest.writeInt(this.mHostVersion);
        dest.writeString(this.mPatchDownloadUrl);
        dest.writeString(this.mPatchDownloadMd5);
        dest.writeLong(this.mPatchDownloadSize);
        dest.writeString(this.mCheckUpgradeKind);
        dest.writeByte((byte) (this.mForceUp ? 1 : 0));
        dest.writeByte((byte) (this.mInformType ? 1 : 0));
        dest.writeByte((byte) (this.mHasHostPatch ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginModel> CREATOR = new Creator<PluginModel>() {
        @Override
        public PluginModel createFromParcel(Parcel source) {
            return new PluginModel(source);
        }

        @Override
        public PluginModel[] newArray(int size) {
            return new PluginModel[size];
        }
    };

    /**
     * Because this goes through getDownloadUrl(), an active patch is judged by its patch URL and
     * not by the full package URL. A version code of 0 or below also counts as empty.
     */
    public boolean isEmpty() {
        if (TextUtils.isEmpty(mPackageName) || mVersion < 1 || TextUtils.isEmpty(getDownloadUrl())) {
            return true;
        }
        return false;
    }

    @Override
    public void clear() {

    }

    private boolean mPatch;
    private int mVersion;
    private String mVersionName;
    private String mDownloadUrl;
    private String mDownloadMd5;
    private long mDownloadSize;
    private String mDescription;
    private String mTitleUrl;
    private String mPackageName;
    private int mHostVersion;
    private String mPatchDownloadUrl;
    private String mPatchDownloadMd5;
    private long mPatchDownloadSize;
    private String mCheckUpgradeKind;
    private boolean mForceUp;
    private boolean mInformType;
    private boolean mHasHostPatch;
    /**
     * Holds the raw object last passed to parse(), which getJson() returns.
     */
    private JSONObject mJsonObject;

    /**
     * Unlike AppUpgradeModel.parse, most keys here are read without a has() check. Only "patch"
     * and "host_hot_patching" are guarded, so those two keep their previous values when absent.
     */
    public void parse(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        mHostVersion = JSONUtils.getInt("host_version", jsonObject);
        mPackageName = JSONUtils.getString("packag", jsonObject);
        mDownloadUrl = JSONUtils.getString("downurl", jsonObject);
        mDownloadMd5 = JSONUtils.getString("md5", jsonObject);
        mDownloadSize = JSONUtils.getLong("size", jsonObject);
        mVersionName = JSONUtils.getString("version", jsonObject);
        mVersion = JSONUtils.getInt("versioncode", jsonObject);
        mDescription = JSONUtils.getString("description", jsonObject);
        mTitleUrl= JSONUtils.getString("inform_img", jsonObject);
        // parse only ever sets mPatch to true, so a model that once had a patch stays patched
        // until cancelPatch().
        if (jsonObject.has("patch")) {
            JSONObject patchJsonObject = JSONUtils.getJSONObject("patch", jsonObject);
            if (patchJsonObject != null) {
                mPatch = true;
                mPatchDownloadUrl = JSONUtils.getString("downurl", patchJsonObject);
                mPatchDownloadMd5 = JSONUtils.getString("md5", patchJsonObject);
                mPatchDownloadSize = JSONUtils.getLong("size", patchJsonObject);
            }
        }
        mForceUp = JSONUtils.getBoolean("force_up", jsonObject);
        mInformType = JSONUtils.getBoolean("inform_type", jsonObject);
        if (jsonObject.has("host_hot_patching")) {
            mHasHostPatch = JSONUtils.getBoolean("host_hot_patching", jsonObject);
        }
    }

    public int getHostVersion() {
        return mHostVersion;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getAppName() {
        return "4399GameCenter." + getVersionCode();
    }

    @Override
    public String getDownloadUrl() {
        // The same mPatch switch also selects the MD5 and the size, so the three values always
        // describe the same file.
        return mPatch ? mPatchDownloadUrl : mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getDownloadMd5() {
        return mPatch ? mPatchDownloadMd5 : mDownloadMd5;
    }

    @Override
    public long getDownloadSize() {
        return mPatch ? mPatchDownloadSize : mDownloadSize;
    }

    @Override
    public boolean isForceUp() {
        return mForceUp;
    }

    @Override
    public String getUpgradeKind() {
        // Always null; AppUpgradeModel supplies the kind from its own field.
        return null;
    }

    @Override
    public void cancelPatch() {
        // Only the flag is cleared and the patch fields are kept, so calling this twice has no
        // further effect.
        if (mPatch) {
            mPatch = false;
        }
    }

    @Override
    public boolean hasHostPatch() {
        return mHasHostPatch;
    }

    @Override
    public boolean isPatch() {
        return mPatch;
    }

    @Override
    public int getVersionCode() {
        return mVersion;
    }

    @Override
    public String getVersionName() {
        return mVersionName;
    }

    @Override
    public String getTitleBackground() {
        return mTitleUrl;
    }

    @Override
    public boolean isPlugin() {
        // Always true, even when isEmpty() holds. AppUpgradeModel.isPlugin() adds the emptiness
        // check on top of this.
        return true;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public boolean isInform() {
        return mInformType;
    }

    public JSONObject getJson() {
        return this.mJsonObject;
    }

    @Override
    public int getDownloadSource() {
        return 2;
    }

    @Override
    public int getVisible() {
        return 2;
    }
}
