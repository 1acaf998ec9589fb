/*
 * Sends a fixed sequence of four local notifications, at most one per day, from a repeating daily
 * alarm set for 20:00. init runs from the constructor: it records the first launch day and
 * schedules the alarm while the notification switch in Config is on. onAlarmEvent uses a persisted
 * counter and the persisted day of the last push to choose which entry pushLocationNotification
 * shows, and it cancels the alarm after the last one. The title and content arrays are static and
 * use the same index as the push type.
 */
package com.m4399.gamecenter.plugin.main.manager.prefill;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * PrefillNotificationManager
 * <p>
 * 通过每日闹钟依次发送预设的本地推送
 */

public class PrefillNotificationManager {

    //推送的标题
    private static final String[] locationTitles = PluginApplication.getApplication().getResources().getStringArray(R.array.prefill_location_notification_title);

    //推送描述
    private static final String[] locationContents = PluginApplication.getApplication().getResources().getStringArray(R.array.prefill_location_notification_content);

    private static PrefillNotificationManager sInstance;

    /**
     * 每日闹钟来触发推送的广播的Intent
     */
    private PendingIntent dailyAlarmIntent;

    /**
     * 线程安全的单例
     */
    public static PrefillNotificationManager getInstance() {
        // Creation is locked on the class, so concurrent first callers build only one instance.
        synchronized (PrefillNotificationManager.class) {
            if (null == sInstance) {
                sInstance = new PrefillNotificationManager();
            }
        }
        return sInstance;
    }

    /**
     * Public, so any direct construction also runs init and reschedules the alarm; setRepeating
     * with an equal PendingIntent replaces the earlier alarm rather than adding a second.
     */
    public PrefillNotificationManager() {
        init();
    }


    /**
     * 初始化
     */
    private void init() {

        //判断是否为第一次启动
        Boolean isFirstLaunch = (Boolean) Config.getValue(PrefKey.IS_PREFILL_FIRST_LAUNCH);
        // The stored Boolean is unboxed. On the first run the start day becomes today's morning
        // timestamp, so an alarm on that same day measures no full day and sends nothing.
        if (isFirstLaunch) {
            Config.setValue(PrefKey.PREFILL_FIRST_LAUNCH_TIME, DateUtils.getTimesTodayMorning());
            Config.setValue(PrefKey.IS_PREFILL_FIRST_LAUNCH, false);
            Config.setValue(PrefKey.IS_PREFILL_OPEN_LOCATION_NOTIFICATION, true);
        }
        //判断是否需要初始化推送定时任务
        boolean isOpenLocationNotification = (boolean) Config.getValue(PrefKey.IS_PREFILL_OPEN_LOCATION_NOTIFICATION);
        // While the switch is on, every initialization reschedules the daily alarm.
        // pushLocationNotification turns the switch off with the fourth message, so later launches
        // stop scheduling.
        if (isOpenLocationNotification) {
            // 20 * 3600 = 72000 seconds: minute 72000 % 3600 / 60 = 0, hour 72000 % 86400 / 3600 =
            // 20, no extra days, so the alarm is set for 20:00:00.
            scheduleDailyAlarm(20 * 3600, getDailyAlarmIntent());
        }
    }

    /**
     * 推送的广播
     */
    public PendingIntent getDailyAlarmIntent() {
        // Built once and cached, so scheduling and cancelling use the same PendingIntent; the
        // action and request code 439901 identify this alarm's broadcast.
        if (null == dailyAlarmIntent) {
            Intent intent = new Intent("intent.action.prefill.alert");
            dailyAlarmIntent = PendingIntent.getBroadcast(BaseApplication.getApplication(),
                    439901, //广播请求码
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return dailyAlarmIntent;
    }

    /**
     * 设置每日闹钟任务
     *
     * @param secondOfDay 每天的秒
     */
    private static void scheduleDailyAlarm(long secondOfDay, PendingIntent broadCast) {
        //日历设置
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());//当前时间
        calendar.setTimeZone(TimeZone.getDefault()); //时区设置
        calendar.set(Calendar.MINUTE, (int) (secondOfDay % 3600 / 60));
        calendar.set(Calendar.HOUR_OF_DAY, (int) (secondOfDay % 86400 / 3600));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //执行时间
        long triggerAtTime = calendar.getTimeInMillis();

        // Only the time of day was replaced on today's date, and whole days are added here. For
        // example, 90000 seconds gives hour 90000 % 86400 / 3600 = 1 and 90000 / 86400 = 1 day,
        // which is 01:00 tomorrow.
        int nextDay = (int) (secondOfDay / 86400);
        if (nextDay > 0) { //超过一天的部分按天数顺延
            calendar.add(Calendar.DAY_OF_MONTH, nextDay);
            triggerAtTime = calendar.getTimeInMillis();
        }
        //闹钟管理对象
        AlarmManager alarmManager = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);

        //设置闹钟任务
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 24 * 3600000, broadCast);
    }

    /**
     * 事件处理
     */
    public void onAlarmEvent() {

        // Both values are unboxed from Config, so they must be stored as an Integer and a Long.
        int pushTimes = (int) Config.getValue(PrefKey.PREFILL_PUSH_TIMES);
        long launchStartTime = (long) Config.getValue(PrefKey.PREFILL_FIRST_LAUNCH_TIME);
        //如果当前时间和上一次推送的时间间隔不少于一天
        long distance = DateUtils.getDayDifference(new Date(launchStartTime), new Date(DateUtils.getTimesTodayMorning()));
        // Nothing happens unless a full day has passed since the stored day, so several alarms on
        // one day count only once.
        if (distance >= 1) {
            // Counter values 1 to 4 map to notification indexes 0 to 3; for example, pushTimes 2
            // sends index 1. The value 0 sends nothing and leaves the stored day as it is, but the
            // counter still advances, so index 0 goes out on a later alarm.
            if (pushTimes < 5 && pushTimes > 0) {
                // The expression evaluates to pushTimes - 1 as an int.
                pushLocationNotification(Integer.parseInt(pushTimes - 1 + ""));

                //更新最新一次推送的运行时间
                Config.setValue(PrefKey.PREFILL_FIRST_LAUNCH_TIME, DateUtils.getTimesTodayMorning());
                // The fourth message is the last one, so the alarm is cancelled; counts above 4
                // never push again.
                if (pushTimes == 4) {
                    cancelDailyAlarm(getDailyAlarmIntent());
                }
            }
            //更新推送的次数
            Config.setValue(PrefKey.PREFILL_PUSH_TIMES, pushTimes + 1);
        }
    }

    /**
     * 推送
     */
    public static void pushLocationNotification(int index) {
        PushModel pushModel = new PushModel();
        int notifyId = 0;
        // Each index selects a push type and a fixed notification id from 11 to 14; onAlarmEvent
        // only passes indexes 0 to 3, which also index the string arrays.
        if (index == 0) {
            pushModel.setType(PushType.DAILY_SIGN);
            notifyId = 11;

            // 模拟器或双开时不显示该推送
            if (EmulatorChecker.isEmulatorByCache()
                    || LaunchChecker.isDoubleLaunch(BaseApplication.getApplication())) {
                return;
            }
        } else if (index == 1) {
            pushModel.setType(PushType.CRACK_GAME);
            notifyId = 12;
        } else if (index == 2) {
            pushModel.setType(PushType.EARN_MONEY);
            notifyId = 13;
        } else if (index == 3) {
            pushModel.setType(PushType.SPECIAL_LOCATION);
            notifyId = 14;
            // Turning the switch off with the last message stops init from scheduling the alarm on
            // later launches.
            Config.setValue(PrefKey.IS_PREFILL_OPEN_LOCATION_NOTIFICATION, false);
        }

        pushModel.setTitle(locationTitles[index]);
        pushModel.setContent(locationContents[index]);

        pushModel.setTicker(pushModel.getTitle());

        PushPayloadHandler.postImagePushNotify(pushModel, notifyId);
    }

    /**
     * 取消闹钟
     */
    private void cancelDailyAlarm(PendingIntent broadCast) {
        AlarmManager alarmManager = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(broadCast);
    }

}
