/*
 * Describes a plugin upgrade read from server JSON, with an optional patch, for the download code.
 * parse loads the full-package fields. When a "patch" object is present, it also switches the URL,
 * MD5 and size getters to the patch values. cancelPatch switches them back to the full package.
 * isEmpty checks the package name, version code and whichever download URL is currently active.
 */
package com.m4399.gamecenter.plugin.main.models.upgrade;

import android.text.TextUtils;

import com.m4399.download.IDownloadModel;
import com.m4399.download.IDownloadPatchModel;
import com.m4399.download.ISourceDownloadModel;
import com.m4399.download.IVisibleDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class PluginUpgradeModel extends ServerModel implements IDownloadModel, IDownloadPatchModel, ISourceDownloadModel, IVisibleDownloadModel {
    private int mHostVersion;
    private String mPackageName;
    private String mDownloadUrl;
    private String mDownloadMd5;
    private long mDownloadSize;
    private String mVersionName;
    private int mVersion;
    private String mDescription;

    /**
     * Set only in parse and cleared only by cancelPatch; the full-package fields stay loaded, so
     * clearing it falls back to them.
     */
    private boolean mPatch;
    private String mPatchDownloadUrl;
    private String mPatchDownloadMd5;
    private long mPatchDownloadSize;

    public boolean isEmpty(){
        // Empty when the package name is blank, the version code is below 1, or the active URL is
        // blank. Example: a patch object without "downurl" makes the model empty until cancelPatch
        // selects the full URL.
        return TextUtils.isEmpty(mPackageName) || mVersion<1 || TextUtils.isEmpty(getDownloadUrl());
    }

    @Override
    public void clear(){

    }

    public void parse(JSONObject data) {
        mHostVersion = JSONUtils.getInt("host_version", data);
        mPackageName = JSONUtils.getString("packag",data);
        mDownloadUrl = JSONUtils.getString("downurl", data);
        mDownloadMd5 = JSONUtils.getString("md5", data);
        mDownloadSize = JSONUtils.getLong("size", data);
        mVersionName = JSONUtils.getString("version", data);
        mVersion = JSONUtils.getInt("versioncode", data);
        mDescription = JSONUtils.getString("description", data);
        if (data.has("patch")) {
            JSONObject patchData = JSONUtils.getJSONObject("patch", data);
            if (patchData != null) {
                // A present "patch" object turns on patch mode even if its fields come back empty.
                mPatch = true;
                mPatchDownloadUrl = JSONUtils.getString("downurl",patchData);
                mPatchDownloadMd5 = JSONUtils.getString("md5",patchData);
                mPatchDownloadSize = JSONUtils.getLong("size", patchData);
            }
        }
    }

    /**
     * 获取启动的包名
     *
     * @return 包名
     */
    @Override
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * 返回名称(包名.版本号)
     *
     * @return 名称
     */
    @Override
    public String getAppName() {
        // Example: package "a.b" with version code 12 gives "a.b.12".
        return mPackageName+"."+getVersionCode();
    }

    /**
     * 获取下载链接
     *
     * @return 下载链接
     */
    @Override
    public String getDownloadUrl() {
        return mPatch?mPatchDownloadUrl:mDownloadUrl;
    }

    /**
     * 获取icon连接
     *
     * @return icon连接
     */
    @Override
    public String getIconUrl() {
        return "";
    }

    /**
     * 获取md5校验文件md5
     *
     * @return md5校验文件md5
     */
    @Override
    public String getDownloadMd5() {
        return mPatch?mPatchDownloadMd5:mDownloadMd5;
    }


    /**
     * 获取下载文件大小
     *
     * @return 文件大小(byte)
     */
    @Override
    public long getDownloadSize() {
        return mPatch?mPatchDownloadSize:mDownloadSize;
    }

    public void cancelPatch() {
        // Has no effect if patch mode is already off, and only a later parse can turn it on again.
        if (this.mPatch) {
            this.mPatch = false;
        }
    }

    /**
     * 是否为增量包
     *
     * @return true 是 false 否
     */
    @Override
    public boolean isPatch() {
        return mPatch;
    }

    /**
     * 获取下载来源
     *
     * @return 下载来源
     */
    @Override
    public int getDownloadSource() {
        // Fixed at 2, whatever was parsed.
        return 2;
    }

    /**
     * 获取下载内容是否需要显示
     */
    @Override
    public int getVisible() {
        // Fixed at 2, whatever was parsed.
        return 2;
    }

    public int getVersionCode() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getDescription() {
        return mDescription;
    }


    public int getHostVersion() {
        return mHostVersion;
    }

}
