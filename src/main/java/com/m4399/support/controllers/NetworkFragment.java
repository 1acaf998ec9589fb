/*
 * Page data fragment that records when data last loaded successfully. On becoming visible, it
 * reloads if that time is older than an interval, but only when a subclass opts in through
 * isNeedReloadWhenOutOfData. Both success and failure end the pull-to-refresh animation.
 * onPageReload shows a loading view for half a second when no data has been loaded yet, and
 * otherwise defers to the parent class.
 */
package com.m4399.support.controllers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 切换到当前页面时，如果数据过期则重新加载数据，默认过期时间为2小时
 */
public abstract class NetworkFragment extends PageDataFragment {

    /**
     * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    protected static final long RELOAD_TIME_INTERVAL_DEFAULT = 2 * 60 * 60 * 1000;

    // 上次加载数据的时间值
    protected long lastReloadDataTime = System.currentTimeMillis();

    protected boolean isNeedReloadWhenOutOfData() {
        return false;
    }

    @Override
    public void onBefore() {
        super.onBefore();
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Only success moves the timestamp, so after a failure the data stays counted as old.
        lastReloadDataTime = System.currentTimeMillis();

        if (getPtrFrameLayout() != null) {
            getPtrFrameLayout().refreshComplete();
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String content, int done, JSONObject extras) {
        super.onFailure(error, errorCode, content, done, extras);
        if (getPtrFrameLayout() != null) {
            getPtrFrameLayout().refreshComplete();
        }
    }

    @Override
    protected int getPullMode() {
        return 3;
    }


    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (isVisible) {
            reloadIfOutOfDate();
        }
    }

    /**
     * 获取刷新间隔时间。
     *
     * @return 返回long类型时间值
     */
    protected long configReloadTimeInterval() {
        return RELOAD_TIME_INTERVAL_DEFAULT;
    }

    private void reloadIfOutOfDate() {
        // 检测数据是否过期
        boolean isDataOutOfDate = isNeedReloadWhenOutOfData() && System.currentTimeMillis() - lastReloadDataTime > configReloadTimeInterval();

        if (isDataOutOfDate) {

            // The refresh header is shown only for pull modes other than 3; onReloadData runs in
            // either case.
            if (getPullMode() != 3 && mPtrFrameLayout != null) {
                mPtrFrameLayout.autoRefresh();
            }

            onReloadData();
        }
    }

    @Override
    protected void onPageReload() {
        // 数据未加载时显示加载框，500毫秒后移除
        if (getPageDataProvider() != null
                && getPageDataProvider().isDataLoaded()) {
            super.onPageReload();
        } else {
            onAttachLoadingView(true);
            // The loading view is removed 500 ms later on the main thread, whatever the load
            // state.
            Observable.timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onDetachLoadingView();
                }
            });
        }
    }
}
