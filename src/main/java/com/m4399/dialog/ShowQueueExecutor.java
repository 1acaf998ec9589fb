/*
 * Runs queued show tasks one at a time on a single, lazily created worker thread. High priority
 * tasks go to the head of the queue so they run next. Only ShowQueueTask instances may be
 * submitted, because the queue casts each one.
 */
package com.m4399.dialog;

import android.os.Build;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ShowQueueExecutor extends ThreadPoolExecutor {

    private static ShowQueueExecutor instance;

    private ShowQueueExecutor(){
        super(1, 1,
                1L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(1000) {
            @Override
            public boolean offer(Runnable o) {
                return offerByPriority(o);
            }
            public boolean offerByPriority(Runnable o) {
                ShowQueueTask item = (ShowQueueTask) o;
                // High goes to the front and everything else to the back. With 1000 tasks waiting
                // the offer fails, and CallerRunsPolicy runs the task on the submitting thread.
                if(item != null && item.getShowQueue().getPriority() == Priority2.High)
                    return super.offerFirst(o);
                else
                    return super.offer(o);
            }
        }, new CallerRunsPolicy());
        // Lets the idle worker end after the 1 ms keep-alive, behind an API-level check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            allowCoreThreadTimeOut(true);
        }
    }

    public static ShowQueueExecutor getInstance(){
        synchronized (ShowQueueExecutor.class) {
            if(instance == null)
                instance = new ShowQueueExecutor();
            return instance;
        }
    }
}
