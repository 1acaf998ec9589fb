package com.m4399.gamecenter.plugin.main.network.common;

/**
 * Runs the network work off the main thread and hands results back to it.
 */
public interface TaskController {
    void run(Runnable task);

    void post(Runnable onMainThread);
}
