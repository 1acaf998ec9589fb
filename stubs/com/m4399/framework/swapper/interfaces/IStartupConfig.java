package com.m4399.framework.swapper.interfaces;

/**
 * Stands in for the host's framework: how the host program was built and started.
 */
public interface IStartupConfig {
    String getChannel();

    /** A channel with its own home page. */
    boolean isDingzhiChannel();

    int getVersionCode();

    String getVersionName();

    /** 1 for a release build, 2 for an internal one. */
    int getReleaseMode();

    boolean isDebug();

    /** The server environment the host starts with: "online", "t2" or "test". */
    String getDefaultEnv();

    boolean isShowLaunchGuide();

    String getPushKeysDescription();
}
