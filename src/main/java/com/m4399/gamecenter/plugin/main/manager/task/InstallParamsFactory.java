/*
 * Builds the string parameter maps that describe a task action, which TaskManager passes with the
 * action name to match against a task's own parameters. Each factory method returns a fresh
 * HashMap. Some methods add a key only when its value is present; others always add their keys,
 * even when the value is null.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 创建任务行为参数集.
 */
public class InstallParamsFactory {

    public static HashMap<String, String> createInstallParams(String appName, String position, String posRelateId) {
        HashMap<String, String> params = new HashMap<>();
        // Keys are added only for non-empty values, so with all three inputs empty the returned
        // map is empty.
        if (!TextUtils.isEmpty(appName)) {
            params.put("packag", appName);
        }
        if (!TextUtils.isEmpty(position)) {
            params.put("position", position);
        }
        if (!TextUtils.isEmpty(posRelateId)) {
            params.put("posRelateId", posRelateId);
        }
        return params;
    }

    public static HashMap<String, String> createViewNewsParams(String position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("position", position);
        return params;
    }


    public static HashMap<String, String> createViewFeatureParams(String versionCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("versioncode", versionCode);
        return params;
    }

    public static HashMap<String, String> createShareGameParams(String gameId) {
        HashMap<String, String> params = new HashMap<>();
        // The id is added only when it is non-empty and not numerically zero, so "0" or "000" is
        // dropped. A non-numeric id makes parseInt throw NumberFormatException. The type key is
        // added in every case.
        if (!TextUtils.isEmpty(gameId) && Integer.parseInt(gameId) != 0) {
            params.put("game_id", gameId);
        }
        params.put("type", "game");
        return params;
    }

    public static HashMap<String, String> createShareActivityParams(String actId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(actId) && Integer.parseInt(actId) != 0) {
            params.put("actId", actId);
        }
        params.put("type", "activity");
        return params;
    }

    public static HashMap<String, String> createShareNewsParams(String newsId) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(newsId) && Integer.parseInt(newsId) != 0) {
            params.put("newId", newsId);
        }
        params.put("type", "news");
        return params;
    }

    public static HashMap<String, String> createViewThreadParams(String threadPos,String acceptNum) {
        HashMap<String, String> params = new HashMap<>();
        // TaskManager fills accept_num with a running count, for example "3" for the third
        // distinct post viewed.
        params.put("thead_pos",threadPos);
        params.put("accept_num", acceptNum);
        return params;
    }

    public static HashMap<String, String> createSubscribeParams(String acceptNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accept_num",acceptNum);
        return params;
    }
}
