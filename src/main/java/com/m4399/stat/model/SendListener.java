package com.m4399.stat.model;

/**
 * Told about each request the transport makes.
 */
public interface SendListener {
    void onRequestStart();

    /** The body has been written. */
    void onRequestEnd();

    void onRequestSuccess();

    void onRequestFailure();
}
