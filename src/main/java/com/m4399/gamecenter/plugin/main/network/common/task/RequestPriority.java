package com.m4399.gamecenter.plugin.main.network.common.task;

import android.os.Process;

/**
 * The thread priority a request runs at.
 */
public enum RequestPriority {
    BG_LOW(Process.THREAD_PRIORITY_LOWEST);

    private final int threadPriority;

    RequestPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    public int getThreadPriority() {
        return threadPriority;
    }
}
