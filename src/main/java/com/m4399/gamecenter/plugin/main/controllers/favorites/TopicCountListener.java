package com.m4399.gamecenter.plugin.main.controllers.favorites;

/**
 * Gets topicCount after each data load and each type 3 event.
 */
public interface TopicCountListener {
    /**
     * trigger this while topic favorite count change
     *
     * */
    void onTopicCountChange(int count);
}
