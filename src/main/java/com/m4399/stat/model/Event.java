package com.m4399.stat.model;

import java.util.Map;

/**
 * An event recorded now. It joins a package under the session it is sent with.
 */
public class Event extends Event2 implements AnalyticsEvent {

    Event() {
    }

    /**
     * @param value the value the event carries, -1 for none
     */
    public Event(String eventId, Map<String, Object> params, long value, int category) {
        this.eventId = eventId;
        this.params = params;
        this.value = value;
        this.category = category;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public void appendTo(LogPackage msg, String sessionId) {
        msg.getEventGroup(sessionId).events.add(this);
    }

    public void mergeInto(LogPackage msg, String sessionId) {
        appendTo(msg, sessionId);
    }
}
