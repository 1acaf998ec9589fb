/*
 * Holds the two manifest values needed to unpack a package: the directory for .obb files and the
 * expected unpacked size. parse reads both from the dataBaseInfo object and turns the copy path
 * into a directory. isEmpty reports when either value is missing.
 */
package com.m4399.download.install.ppk;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 载荷数据
 */

public class PackInfo extends ServerModel {
    private String obbPath;
    private long upzipSize;

    public PackInfo() {
    }

    /**
     * Starts from defaultDir without its last path segment, so /sdcard/Android/obb/game gives
     * /sdcard/Android/obb. If either of the two fixed obb folders exists, the first one found is
     * used instead.
     */
    private String resolveObbDir(String defaultDir) {
        File fileShellObb = new File("/mnt/shell/emulated/obb");
        File fileEmulatedPhone = new File("/storage/emulated/obb");
        String obbDir = defaultDir.substring(0, defaultDir.lastIndexOf("/"));
        if (fileShellObb.exists()) {
            obbDir = "/mnt/shell/emulated/obb";
        } else if (fileEmulatedPhone.exists()) {
            obbDir = "/storage/emulated/obb";
        }
        return obbDir;
    }

    public void parse(JSONObject jsonObject) {
        jsonObject = JSONUtils.getJSONObject("dataBaseInfo", jsonObject);
        obbPath = JSONUtils.getString("copyPath", jsonObject);
        upzipSize = JSONUtils.getLong("upZipSize", jsonObject);
        // The raw copyPath is kept only long enough to derive the directory from it.
        obbPath = resolveObbDir(obbPath);
    }

    @Override
    public void clear() {
    }

    public String getObbPath() {
        return obbPath;
    }

    public long getUpzipSize() {
        return upzipSize;
    }

    public void setUpzipSize(long upzipSize) {
        this.upzipSize = upzipSize;
    }

    /**
     * True when the size is zero or the directory is blank; PPkInstaller then reports the unpack
     * as failed.
     */
    public boolean isEmpty() {
        return upzipSize == 0 || TextUtils.isEmpty(obbPath);
    }
}
