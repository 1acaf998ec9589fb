/*
 * Keeps an in-memory list of class names that callers mark as opened or closed, so other code can
 * ask whether one is open. The list allows duplicates, so a name added twice and closed once still
 * reads as open, because remove() deletes only one occurrence.
 */
package com.m4399.gamecenter.plugin.main.manager.message;

import java.util.ArrayList;

/**
 * 记录当前已开启的 Activity
 */

public class OpenActivityRegistry {
    private static OpenActivityRegistry instance;
    private ArrayList<String> openActivities = new ArrayList<>();

    private OpenActivityRegistry() {

    }

    public static OpenActivityRegistry getInstance() {
        synchronized (OpenActivityRegistry.class) {
            if (instance == null)
                instance = new OpenActivityRegistry();
            return instance;
        }
    }

    // 判断指定的Activity是否已经开启
    public boolean isActivityOpened(String className) {
        return openActivities.contains(className);
    }

    // 设置一个Activity是开启状态
    public void setActivityOpen(String className) {
        openActivities.add(className);
    }

    // 设置一个Activity是关闭状态
    public void setActivityClose(String className) {
        openActivities.remove(className);
    }

    public void clear() {
        openActivities.clear();
    }
}
