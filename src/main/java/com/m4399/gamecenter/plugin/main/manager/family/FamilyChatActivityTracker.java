package com.m4399.gamecenter.plugin.main.manager.family;

/**
 * 记录家族聊天页是否开着
 */
public class FamilyChatActivityTracker {

    private static FamilyChatActivityTracker instance;
    private boolean familyChatActivityOpen;

    public static synchronized FamilyChatActivityTracker getInstance() {
        if (instance == null) {
            instance = new FamilyChatActivityTracker();
        }
        return instance;
    }

    public boolean isFamilyChatActivityOpen() {
        return familyChatActivityOpen;
    }

    public void setIsFamilyChatActivityOpen(boolean open) {
        familyChatActivityOpen = open;
    }
}
