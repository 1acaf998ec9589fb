package com.m4399.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * The handler binds to the looper of the thread that constructs this task, so build tasks on the
 * UI thread.
 */
public class ShowQueueTask implements Runnable {

    private ShowQueueItem showQueueItem;

    private volatile Boolean execResult;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            execResult = showQueueItem.execShow();
        }
    };

    public ShowQueueTask(ShowQueueItem showQueueItem) {
        this.showQueueItem = showQueueItem;
    }

    public ShowQueueItem getShowQueue() {
        return showQueueItem;
    }

    @Override
    public void run() {
        // Normal items never show and free the worker at once.
        if(showQueueItem == null || showQueueItem.getPriority() == Priority2.Normal) return;
        handler.sendEmptyMessage(0);
        try {
            // execResult stays null until execShow has run on the handler's thread; an item
            // dismissed before this poll sees it showing must not hold the worker.
            while (execResult == null) {
                Thread.sleep(300);
            }
            // Holding the worker here keeps the next item queued until this one is hidden.
            while (showQueueItem.isShowing()) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
