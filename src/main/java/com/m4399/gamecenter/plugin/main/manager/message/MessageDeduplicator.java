/*
 * A separate singleton of the parent class; its getInstance hides the parent's static one and
 * lazily creates a MessageDeduplicator held in its own field.
 */
package com.m4399.gamecenter.plugin.main.manager.message;

/**
 * 私信的 id 去重，与家族聊天所用的 RepeatChecker 分开记录。
 */
public class MessageDeduplicator extends RepeatChecker {

    private static MessageDeduplicator instance;

    public static synchronized MessageDeduplicator getInstance() {
        if (instance == null) {
            instance = new MessageDeduplicator();
        }
        return instance;
    }
}
