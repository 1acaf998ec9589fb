package com.m4399.stat.model;

import java.util.List;

/**
 * A package as one send sees it: its groups, and the send mode (0 event queue, 1 daily log).
 */
public class MessageBatch {
    private final LogPackage message;
    public final int sendMode;

    public MessageBatch(LogPackage message, int sendMode) {
        this.message = message;
        this.sendMode = sendMode;
    }

    public List<EventGroup> getGroups() {
        return message.getEventGroups();
    }
}
