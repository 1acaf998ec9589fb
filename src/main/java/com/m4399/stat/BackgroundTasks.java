package com.m4399.stat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One worker thread for the stat library's work, in the order it is posted.
 */
public class BackgroundTasks {
    private static ExecutorService executor;

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void post(Runnable task) {
        executor().execute(task);
    }

    public static Future<?> submit(Runnable task) {
        return executor().submit(task);
    }

    /**
     * Tasks already posted still run; a later post starts a new worker.
     */
    public static synchronized void shutdown() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
