/*
 * Carries an activity lifecycle notification posted on RxBus: the four tag constants name the
 * events, and the instance holds the activity plus whatever data that callback had. Each
 * constructor fills only its own fields. So getNewIntent is null unless the event was built from
 * onNewIntent, and getSavedInstanceState is null unless it was built from onCreate, where it is
 * also null on a fresh start.
 */
package com.m4399.support.controllers;

import android.content.Intent;
import android.os.Bundle;

/**
 * <b>功能描述</b>：Activity的 onCreate，onNewIntent，onResume，onPause 等回调通过RxBus传递的事件
 *
 */
public class ActivityOnEvent {
    /**
     * activity 创建
     */
    public static final String ON_ACTIVITY_CREATE = "onActivityCreate";

    /**
     * activity 收到新的Intent
     */
    public static final String ON_ACTIVITY_NEWINTENT = "onActivityNewIntent";

    /**
     * activity Resume到前台
     */
    public static final String ON_ACTIVITY_RESUME = "onActivityResume";

    /**
     * activity pause 到后台
     */
    public static final String ON_ACTIVITY_PAUSE = "onActivityPause";


    private BaseActivity context;
    private Intent newIntent;
    private Bundle savedInstanceState;

    public BaseActivity getContext() {
        return context;
    }



    public Intent getNewIntent() {
        return newIntent;
    }


    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }


    public ActivityOnEvent(BaseActivity context, Intent newIntent) {
        this.context = context;
        this.newIntent = newIntent;
    }

    public ActivityOnEvent(BaseActivity context, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        this.context = context;
    }

    public ActivityOnEvent(BaseActivity context) {
        this.context = context;
    }
}
