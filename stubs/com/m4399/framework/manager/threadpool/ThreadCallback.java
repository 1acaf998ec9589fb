package com.m4399.framework.manager.threadpool;

/**
 * Stands in for the host's framework: receives the result of work done on a worker thread, on
 * the main thread.
 */
public interface ThreadCallback<T> {
    void onCompleted(T result);
}
