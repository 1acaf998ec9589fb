/*
 * Keeps the request counters, the last request duration and the start time of the last successful
 * request. It loads them from general config preferences and writes them back only when save is
 * called. As the transport's SendListener, it stamps each request start, computes the duration at
 * the end and counts each success or failure. ReportSender reads lastRequestTime to decide on the
 * daily policy fetch, and ReportBuilder asks it whether session info may go out.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.stat.model.ClientStats;
import com.m4399.stat.model.SendListener;
import com.m4399.stat.report.StatCache;
import com.m4399.stat.report.StatPreferences;

/**
 * 请求的管理和session的管理分开，使得session的结束可以等到请求结束之后再进行。
 */
public class RequestTracker implements SendListener {
    private Context context;
    private int successfulRequests;
    private int failedRequests;
    private int lastRequestDuration;
    /**
     * Start time of the last successful request, or 0 if none; ReportSender reads it directly.
     */
    public long lastRequestTime;
    private final int timeoutMillis = 3600000;
    private long lastRequestStart = 0; // 成功的时候将该值赋给lastRequestTime,没成功不修改lastRequestTime的值
    private long firstActivateTime = 0;

    RequestTracker(Context context) {
        init(context);
    }

    /**
     * Reads the same keys as init, including the failed-count key with its trailing space. Every
     * read and write must use that exact key, or the count reads as 0.
     */
    public static ClientStats loadStats(Context context) {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        ClientStats stats = new ClientStats();
        stats.setFailedRequestsCount(prefs.getInt("failed_requests_count ", 0));
        stats.setLastRequestDurationMs(prefs.getInt("last_request_duration_ms", 0));
        stats.setSuccessfulRequestsCount(prefs.getInt("successful_requests_count", 0));
        return stats;
    }

    /**
     * Keeps the application context, so the tracker does not hold on to an activity.
     */
    private void init(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        successfulRequests = prefs.getInt("successful_requests_count", 0);
        failedRequests = prefs.getInt("failed_requests_count ", 0);
        lastRequestDuration = prefs.getInt("last_request_duration_ms", 0);
        lastRequestTime = prefs.getLong("last_request_ts", 0);
        lastRequestStart = prefs.getLong("last_req",0);
    }

    @Override
    public void onRequestStart() {
        markRequestStart();
    }

    @Override
    public void onRequestEnd() {
        markRequestEnd();
    }

    @Override
    public void onRequestSuccess() {
        recordSuccess();
    }

    @Override
    public void onRequestFailure() {
        recordFailure();
    }

    /**
     * True only before any successful request is on record and while the cache holds no files.
     */
    public boolean canSendFirstRequest() {
        boolean noRequestYet = (lastRequestTime == 0);
        boolean noCachedFiles = !StatCache.getInstance(context).hasCachedFiles();
        return noRequestYet && noCachedFiles ;
    }


    /**
     * Counts in memory only; lastRequestTime takes the request's start stamp, not its end.
     */
    public void recordSuccess() {
        ++successfulRequests;
        lastRequestTime = lastRequestStart;
    }

    public void recordFailure() {
        ++failedRequests;
    }

    public void markRequestStart() {
        lastRequestStart = System.currentTimeMillis();
    }

    /**
     * Cast to int, so durations above about 24.8 days wrap, and the result is negative if the
     * clock moved back.
     */
    public void markRequestEnd() {
        lastRequestDuration = (int) (System.currentTimeMillis() - lastRequestStart);
    }

    /**
     * apply writes to disk asynchronously, but later preference reads in the same process already
     * see the new values.
     */
    public void save() {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        prefs.edit()
                .putInt("successful_requests_count", successfulRequests)
                .putInt("failed_requests_count ", failedRequests)
                .putInt("last_request_duration_ms", lastRequestDuration)
                .putLong("last_request_ts", lastRequestTime)
                .putLong("last_req", lastRequestStart)
                .apply();
    }

    public void saveFirstActivateTime() {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        prefs.edit().putLong("first_activate_time", System.currentTimeMillis()).apply();
    }

    /**
     * A stored nonzero time is cached. While it is 0, the preference is read again on each call,
     * so a time saved by saveFirstActivateTime is seen on the next call.
     */
    public boolean isFirstActivate(){
        if (firstActivateTime == 0) {
            SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
            firstActivateTime = prefs.getLong("first_activate_time", 0);
        }
        return firstActivateTime == 0;
    }
}
