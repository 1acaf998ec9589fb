/*
 * Runs at most three download tasks at once and holds the rest in an unbounded priority queue.
 * Work passed to submit is wrapped by newTaskFor in a DownloadTask, whose compareTo sets the queue
 * order: higher priority first, and among equal priorities the task created first. The priority is
 * read once, when the task is created, from the download info of an AsyncDownloadHttpRequest's
 * response handler.
 */
package com.m4399.download;

import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载线程池：同时下载的任务数有限，其余任务排队等待（等待下载），高优先级的任务先下载，同优先级按加入顺序。
 */
public class DownloadThreadPool extends ThreadPoolExecutor {

    private static final int MAX_RUNNING = 3;
    private static final AtomicLong SEQUENCE = new AtomicLong();

    public DownloadThreadPool() {
        // Core and maximum size are both three, so the pool never grows past three threads and
        // every further task waits in the queue.
        super(MAX_RUNNING, MAX_RUNNING, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new DownloadTask<>(runnable, value);
    }

    private static class DownloadTask<T> extends FutureTask<T> implements Comparable<DownloadTask<?>> {
        private final int priority;
        /**
         * The counter is static, so sequence numbers are unique and increasing across every pool,
         * and they break priority ties in creation order.
         */
        private final long sequence = SEQUENCE.getAndIncrement();

        DownloadTask(Runnable runnable, T value) {
            super(runnable, value);
            DownloadResponseHandler handler = runnable instanceof AsyncDownloadHttpRequest
                    ? ((AsyncDownloadHttpRequest) runnable).getResponseHandler() : null;
            // Runnables that are not download requests, or have no handler, get
            // DownloadPriority.Normal; later changes to the download's priority don't reorder a
            // queued task.
            priority = handler != null ? handler.getDownloadInfo().getPriority() : DownloadPriority.Normal;
        }

        @Override
        public int compareTo(DownloadTask<?> another) {
            if (priority != another.priority) {
                // Reversed subtraction sorts larger priorities first: this at 5 and another at 1
                // gives 1 - 5 = -4, so this runs first.
                return another.priority - priority;
            }
            // Never returns 0 for two different tasks, because their sequences always differ.
            return sequence < another.sequence ? -1 : 1;
        }
    }
}
