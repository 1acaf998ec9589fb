package com.m4399.stat.model;

/**
 * Something recorded that goes into the next LogPackage.
 */
public interface AnalyticsEvent {
    /** Adds this to the package's group for the session id. */
    void appendTo(LogPackage msg, String sessionId);
}
