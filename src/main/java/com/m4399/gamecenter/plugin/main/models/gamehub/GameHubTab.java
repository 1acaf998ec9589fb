/*
 * Declares what a game hub tab exposes: its ids, title, checked, hot and new flags, and its JSON
 * form.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import org.json.JSONObject;

/**
 * 游戏详情TabView
 *
 */

public interface GameHubTab {

    int getId();

    int getForumId();

    String getTitle();

    boolean isChecked();

    boolean isHot();

    boolean isNew();

    JSONObject getJSONObject();
}
