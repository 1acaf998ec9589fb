/*
 * Handles calls from the daily sign-in page. It forwards the alarm switch and sign-in events to
 * DailySignManager, records them through UMengEventUtils, reports whether the alarm is on, and
 * closes the hosting DailySignActivity on request. Methods called from script run on a background
 * thread, so work that must happen on the main thread is moved there first.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.controllers.daily.DailySignActivity;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 每日签到web页面与JS的交互实现
 */
public class DailySignJsInterface extends AndroidJsInterface {

    public DailySignJsInterface(WebViewLayout webView, Activity context) {
        super(webView, context);
    }

    /**
     * 前端通知DialyAlert的开关
     *
     * @param isOpen
     * @param alarmTime
     */
    @JavascriptInterface
    public void onJsSwitchDialyAlert(String isOpen, String alarmTime) {
        // Only the exact string "1" turns the alarm on; anything else, including null, turns it
        // off.
        boolean isOpenDialyAlert = "1".equals(isOpen) ? true : false;
        // alarmTime must be a decimal long; a non-numeric or null value throws
        // NumberFormatException before the switch is applied and before the event is recorded.
        long alarmTimeMills = Long.parseLong(alarmTime);
        DailySignManager.getInstance().switchAlarm(isOpenDialyAlert, alarmTimeMills);

        String extra = isOpenDialyAlert ? "开" : "关";
        UMengEventUtils.onEvent("ad_switch", extra);
    }

    @JavascriptInterface
    public void onJsDailySign(String params) {
        DailySignManager.getInstance().onSignEvent();
        // 在主线程通知新手任务签到完成
        Observable.just(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String params) {
                RxBus.get().post("tag.daily.sign.for.new.user", params);
            }
        });
        // 签到埋点检测
        UMengEventUtils.onEvent("ad_registration");
    }

    @JavascriptInterface
    public void onJsCalendarControl(String control, String monthDirection) {

        if ("switchMonth".equals(control) && !"-1".equals(monthDirection)) {

        }
    }


    @JavascriptInterface
    public String isOpenDailySignAlarm() {
        // Answers with "1" or "0", the same string form that onJsSwitchDialyAlert reads.
        return DailySignManager.getInstance().isOpen() ? "1" : "0";
    }

    /**
     * 关闭推荐游戏页面
     */
    @JavascriptInterface
    public void onJsCloseRecommend() {
        // onBackPressed has to run on the UI thread; with any other context type the call does
        // nothing.
        if (mContext instanceof DailySignActivity) {
            ((DailySignActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DailySignActivity) mContext).onBackPressed();
                }
            });
        }
    }
}
