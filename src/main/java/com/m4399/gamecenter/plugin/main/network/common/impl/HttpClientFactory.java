package com.m4399.gamecenter.plugin.main.network.common.impl;

import android.os.Handler;
import android.os.Looper;

import com.m4399.gamecenter.plugin.main.network.NetworkManager;
import com.m4399.gamecenter.plugin.main.network.common.TaskController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task controller of NetworkManager: a pool of worker threads and the main thread's handler.
 */
public class HttpClientFactory implements TaskController {

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerInstance() {
        NetworkManager.Instances.setTaskController(new HttpClientFactory());
    }

    @Override
    public void run(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void post(Runnable onMainThread) {
        mainHandler.post(onMainThread);
    }
}
