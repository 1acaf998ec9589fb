/*
 * Receives the midnight alarm and, when a TaskManager already exists, reloads tasks and arms the
 * one-shot alarm again for the next night.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 任务刷新返回广播 .
 */
public class TaskRefreshBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TaskManager.isNull()) {
            TaskManager.getInstance().loadTasks();
            TaskManager.getInstance().startRefreshClock();
        }
    }
}
