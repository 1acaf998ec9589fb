/*
 * Read-only contract for a game's app id, size, icon URL, package name and app name.
 */
package com.m4399.gamecenter.plugin.main.models.video;

public interface IVideoGameInfo {
    int getAppId();
    long getGameSize();
    String getIconUrl();
    String getPackageName();
    String getAppName();
}
