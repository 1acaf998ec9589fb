/*
 * Holds the app's key, channel, wrapper, package, version and signature details. Each setter
 * stores its argument as given, with no checks. The class declares no getters or encoding of its
 * own, and LogPackage.writeTo does not include it, so these values stay in memory with the
 * package.
 */
package com.m4399.stat.model;

/**
 * The app a package comes from, filled by ReportBuilder.
 */
public class AppInfo {
    private String appKey;
    private String channel;
    private String wrapperType;
    private String wrapperVersion;
    private String packageName;
    private Level level;
    private String schemaVersion;
    private String appVersionName;
    /**
     * Primitive fields stay 0 when their setter is never called, and the string fields stay null.
     */
    private int appVersionCode;
    private String signatureMd5;
    private int verticalType;
    private String sdkVersion;

    /**
     * Setters accept null and overwrite any earlier value.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWrapperType(String wrapperType) {
        this.wrapperType = wrapperType;
    }

    public void setWrapperVersion(String wrapperVersion) {
        this.wrapperVersion = wrapperVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setSchemaVersion(String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public void setVerticalType(int verticalType) {
        this.verticalType = verticalType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
