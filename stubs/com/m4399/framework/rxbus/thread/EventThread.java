package com.m4399.framework.rxbus.thread;

/**
 * Stands in for the host's framework: the thread a {@code @Subscribe} method is called on.
 */
public enum EventThread {
    MAIN_THREAD
}
