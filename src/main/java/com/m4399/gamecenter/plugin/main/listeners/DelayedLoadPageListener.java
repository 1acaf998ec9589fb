/*
 * Wraps ILoadPageEventListener so that success and failure reach the subclass no sooner than 400
 * ms after onBefore. onBefore records a start time on the elapsed-realtime clock, and both result
 * methods use it to compute the remaining wait. They then either schedule the matching onSub*
 * method on the main thread after that wait or call it at once. The overrides are final, so
 * subclasses hook in only through the onSub* methods.
 */
package com.m4399.gamecenter.plugin.main.listeners;

import android.os.SystemClock;

import com.m4399.framework.net.ILoadPageEventListener;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 延时的回调监听，请求结果至少在开始400毫秒后才回调
 */

public abstract class DelayedLoadPageListener implements ILoadPageEventListener {

    /**
     * Set in onBefore; if a result arrives without onBefore having run, it stays 0, the elapsed
     * time is huge, and the result passes straight through.
     */
    private long startTime;

    public abstract void onSubBefore();

    public abstract void onSubFailure(Throwable error, int errorCode, String content, int notifyCount, JSONObject resultData);

    public abstract void onSubSuccess();

    /**
     * 覆盖请求前操作
     */
    @Override
    public final void onBefore() {
        startTime = SystemClock.elapsedRealtime();
        onSubBefore();
    }

    /**
     * 覆盖请求成功操作
     */
    @Override
    public final void onSuccess() {
        // For example, a result after 150 ms gives 250, so onSubSuccess runs 250 ms later; a
        // result after 500 ms gives -100, so it runs at once on the calling thread.
        long time = 400 - (SystemClock.elapsedRealtime() - startTime);
        if (time > 0) {
            Observable.timer(time, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onSubSuccess();
                }
            });
        } else {
            onSubSuccess();
        }

    }

    /**
     * 覆盖请求失败操作
     */
    @Override
    public final void onFailure(final Throwable error, final int errorCode, final String content, final int notifyCount, final JSONObject resultData) {
        // Uses the same 400 ms rule as onSuccess, with all arguments captured for the delayed
        // call.
        long time = 400 - (SystemClock.elapsedRealtime() - startTime);
        if (time > 0) {
            Observable.timer(time, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onSubFailure(error, errorCode, content, notifyCount, resultData);
                }
            });
        } else {
            onSubFailure(error, errorCode, content, notifyCount, resultData);
        }
    }
}
