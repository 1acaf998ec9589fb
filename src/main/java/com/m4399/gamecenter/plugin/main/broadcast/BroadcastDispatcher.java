/*
 * Routes each broadcast intent to one handler by its action string. Screen on and off start and
 * stop the check-in manager. The four package install, launch, replace and remove actions go to
 * ApkChangeReceiver together with the context and intent. The remaining custom actions each fire
 * one alarm or push handler on a manager singleton. Only the first matching branch runs, and an
 * action that matches no branch is ignored.
 */
package com.m4399.gamecenter.plugin.main.broadcast;

import android.content.Context;
import android.content.Intent;

import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.manager.checkin.CheckinManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewUserPushScheduler;
import com.m4399.gamecenter.plugin.main.manager.apk.ApkChangeReceiver;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.push.PushClickInterceptor;
import com.m4399.gamecenter.plugin.main.manager.prefill.PrefillNotificationManager;

/**
 * 全局的事件分发器
 *
 */
public class BroadcastDispatcher {

    /**
     * 接收action
     * @param context 上下文
     * @param intent 意图
     */
    public static void onReceive(Context context, Intent intent) {
        // A null action matches no branch, because every comparison calls equals on the constant
        // rather than on the action.
        String action = intent.getAction();
        if(Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen-on and screen-off go through the public helpers below, so other callers start
            // and stop check-in the same way.
            startCheckin();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            stopCheckin();
        } else if( Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_FIRST_LAUNCH.equals(action)
                || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action) ){
            // The four package actions share one handler, and it gets the whole intent, not only
            // the action.
            ApkChangeReceiver.onReceive(context, intent);
        } else if ("com.m4399.gamecenter.action.GAME_UPDATE_NOTIFICATION".equals(action)) {
            // Only this branch calls a static method; the later custom actions go to getInstance()
            // singletons.
            GameUpgradeManager.checkSendAlarm();
        } else if ("intent.action.daily.sign.alert".equals(action)) {
            DailySignManager.getInstance().onAlarmEvent();
        } else if ("intent.action.push_notification".equals(action)) {
            //推送跳转拦截
            PushClickInterceptor.onIntercept(context, intent);
        } else if ("intent.action.prefill.alert".equals(action)) {
            PrefillNotificationManager.getInstance().onAlarmEvent();
        } else if ("intent.action.new.user.push".equals(action)){
            // Two separate actions drive the same scheduler, one calling onAlarmEvent and the
            // other onZonePush.
            NewUserPushScheduler.getInstance().onAlarmEvent();
        } else if ("intent.action.new.user.push.zone".equals(action)){
            NewUserPushScheduler.getInstance().onZonePush();
        }
    }

    /**
     * 启动签到器
     */
    public static final void startCheckin(){
        // Marking a static method final only stops a subclass from hiding it.
        CheckinManager.getInstance().start();
    }

    /**
     * 停止签到器
     */
    public static final void stopCheckin(){
        CheckinManager.getInstance().stop();
    }
}
