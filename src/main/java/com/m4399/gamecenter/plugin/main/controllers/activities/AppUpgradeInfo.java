/*
 * Upgrade description parsed from a JSON object and exposed through IUpgradeModel. parse fills the
 * fields only when packageName is present, so isEmpty tells callers whether there is any upgrade.
 * When the JSON carries a patch object, the download getters return the patch URL, MD5 and size in
 * place of the full package's, and cancelPatch switches them back. Several interface values are
 * fixed constants, not parsed.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.net.Uri;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.upgrade.models.IUpgradeModel;

import org.json.JSONObject;

public class AppUpgradeInfo extends ServerModel implements IUpgradeModel {

    private String packageName;
    private String downUrl;
    private String md5;
    private long sizeByte;
    private int versionCode;
    private String versionName;
    private String desc;
    private String titleBgUrl;

    private boolean isPlugin;
    private boolean isPatch;
    private String patchMd5;
    private String patchDownUrl;
    private long patchSize;

    private boolean hostHotPatching;



    /**
     * Fields missing from the JSON keep their earlier values; titleBgUrl, downUrl, versionName and
     * desc are URL-decoded, while the patch fields are stored as read.
     */
    public void parse(JSONObject json) {

        // titleBgUrl is read even without packageName; every other field depends on packageName
        // being present.
        if (json.has("titleBgUrl")) {
            titleBgUrl =Uri.decode(JSONUtils.getString("titleBgUrl", json));
        }
        if (json.has("packageName")) {
            packageName = JSONUtils.getString("packageName", json);
            if (json.has("is_plugin")) {
                isPlugin = JSONUtils.getBoolean("is_plugin", json);
            }

            if (json.has("downUrl")) {
                downUrl = Uri.decode(JSONUtils.getString("downUrl", json));
            }
            if (json.has("size_byte")) {
                sizeByte = JSONUtils.getLong("size_byte", json);
            }
            if (json.has("md5")) {
                md5 = JSONUtils.getString("md5", json);
            }
            if (json.has("versionCode")) {
                versionCode = JSONUtils.getInt("versionCode", json);
            }
            if (json.has("versionName")) {
                versionName =Uri.decode(JSONUtils.getString("versionName", json));
            }
            if (json.has("desc")) {
                desc =Uri.decode(JSONUtils.getString("desc", json));
            }

            if (json.has("patch")) {
                JSONObject patch = JSONUtils.getJSONObject("patch", json);
                // Any non-null patch object switches the download getters to the patch values,
                // even if some of its keys are missing.
                if (patch != null) {
                    isPatch = true;
                    patchDownUrl = JSONUtils.getString("downUrl", patch);
                    patchSize = JSONUtils.getLong("size_byte", patch);
                    patchMd5 = JSONUtils.getString("md5", patch);
                }
            }

            if (json.has("host_hot_patching")) {
                hostHotPatching = JSONUtils.getBoolean("host_hot_patching", json);
            }
        }
    }

    public boolean isEmpty() {
        // A null or empty packageName means no upgrade, which is how callers test whether parse
        // found one.
        return TextUtils.isEmpty(packageName);
    }

    @Override
    public void clear() {

    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getAppName() {
        // A fixed prefix followed by a dot and the version code; for example, versionCode 150
        // gives the prefix plus ".150".
        return "4399GameCenter_Beta." + getVersionCode();
    }

    @Override
    public String getDownloadUrl() {

        // For example, with a patch present the patch URL is returned, and after cancelPatch the
        // full package URL is returned.
        return isPatch? patchDownUrl: downUrl;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getDownloadMd5() {
        return isPatch? patchMd5: md5;
    }

    @Override
    public long getDownloadSize() {
        return isPatch? patchSize: sizeByte;
    }

    @Override
    public boolean isPatch() {
        return isPatch;
    }

    @Override
    public int getDownloadSource() {
        // Plugin upgrades report source 2 and all others report 0.
        return isPlugin?2: 0;
    }

    @Override
    public int getVisible() {
        return 2;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getTitleBackground() {
        return titleBgUrl;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    @Override
    public boolean isPlugin() {
        return isPlugin;
    }

    @Override
    public boolean isForceUp() {
        return false;
    }

    @Override
    public String getUpgradeKind() {
        return "beta_activits";
    }

    @Override
    public void cancelPatch() {
        // Once this is cleared, the download getters fall back to the full package values and
        // isPatch returns false; the patch fields themselves are left in place.
        if (isPatch) {
            isPatch = false;
        }
    }

    @Override
    public boolean hasHostPatch() {
        return hostHotPatching;
    }
}
