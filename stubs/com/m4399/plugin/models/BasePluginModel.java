package com.m4399.plugin.models;

import java.io.File;

/**
 * Stands in for the host's plug-in loader: a plug-in file known to the host.
 */
public class BasePluginModel {
    private int mVersion;
    private String mFilePath;

    public BasePluginModel(int version, String filePath) {
        mVersion = version;
        mFilePath = filePath;
    }

    public int getVersion() {
        return mVersion;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * True while the plug-in file is still there.
     */
    public boolean checkPlugin() {
        return mFilePath != null && new File(mFilePath).exists();
    }
}
