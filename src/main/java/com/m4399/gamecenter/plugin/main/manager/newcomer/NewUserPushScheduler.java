/*
 * Schedules two local notifications through AlarmManager: a daily 20:00 newcomer push and a zone
 * push first aimed at 19:00. Construction runs initialize, which records first-launch data in
 * Config and arms both alarms. onAlarmEvent and onZonePush decide whether to show a notification
 * and then re-arm or cancel the same cached PendingIntent. State that must survive restarts lives
 * in Config keys: install time, push counter and zone flags. The PendingIntents and the data
 * provider are cached per instance.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.push.receiver.NewUserZonePushReceiver;
import com.m4399.gamecenter.plugin.main.manager.push.receiver.NewcomerPushReceiver;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.newcomer.NewUserPushModel;
import com.m4399.gamecenter.plugin.main.provider.newcomer.NewUserPushProvider;
import com.m4399.gamecenter.plugin.main.util.UniqueList;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 新用户push
 */

public class NewUserPushScheduler {

    private static NewUserPushScheduler instance;

    /**
     * Lazily creates the shared instance under the class lock; creating it runs initialize, so the
     * first call also arms the alarms.
     */
    public static NewUserPushScheduler getInstance() {
        synchronized (NewUserPushScheduler.class) {
            if (instance == null) {
                instance = new NewUserPushScheduler();
            }
        }
        return instance;
    }
    /**
     * Cached so each re-arm and cancel passes the same PendingIntent; AlarmManager matches alarms
     * by PendingIntent, so scheduling again replaces the earlier alarm instead of adding one.
     */
    private PendingIntent newUserPushIntent;
    private PendingIntent zonePushIntent;
    private NewUserPushProvider newUserLoader;

    /**
     * Public, so each extra instance runs initialize again and re-arms both alarms.
     */
    public NewUserPushScheduler() {
        initialize();
    }

    private void initialize() {
        if (newUserLoader == null) {
            newUserLoader = new NewUserPushProvider();
        }
        // Runs once: the install time is stored in milliseconds and the first-launch flag is
        // cleared, which also turns on the newcomer local push that the next check arms.
        if ((Boolean)Config.getValue(PrefKey.IS_NEW_USER_FIRST_LAUNCH)) {
            Config.setValue(PrefKey.NEW_USER_LAST_INSTALL_TIME, new Date(System.currentTimeMillis()).getTime());
            Config.setValue(PrefKey.IS_NEW_USER_FIRST_LAUNCH, false);
            Config.setValue(PrefKey.IS_NEW_USER_OPEN_LOCATION_NOTIFICATION, true);
        }
        if ((Boolean)Config.getValue(PrefKey.IS_NEW_USER_OPEN_LOCATION_NOTIFICATION)) {
            Timber.d("xxxx_启动动态本地推送");
            // 72000 seconds is 20:00; scheduleAlarm moves it to tomorrow when that time has
            // already passed today.
            scheduleAlarm(20 * 60 * 60, getNewUserPushIntent());
        }

        // Zero means not recorded yet, so the first zone state time is set once, in milliseconds;
        // onZonePush compares its day with the current day.
        if ((long) Config.getValue(PrefKey.FIST_STATE_GAME_CENTER_FOR_ZONE) == 0) {
            Config.setValue(PrefKey.FIST_STATE_GAME_CENTER_FOR_ZONE, System.currentTimeMillis());
        }
        if ((boolean) Config.getValue(PrefKey.IS_ZONE_LOCAL_PUSH_OPEN)) {
            // 68400 seconds is 19:00 local time.
            scheduleAlarm(19 * 60 * 60, getZonePushIntent());
        }
    }

    /**获取新用户push pendingIntent*/
    public PendingIntent getNewUserPushIntent() {
        if (newUserPushIntent == null) {
            Intent intent = new Intent("intent.action.new.user.push");
            // Both the action and the request code differ from the zone intent, so the two alarms
            // do not replace each other; FLAG_UPDATE_CURRENT reuses an existing matching
            // PendingIntent.
            newUserPushIntent = PendingIntent.getBroadcast(BaseApplication.getApplication(), 43990002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return newUserPushIntent;
    }

    private PendingIntent getZonePushIntent() {
        if (zonePushIntent == null) {
            Intent intent = new Intent("intent.action.new.user.push.zone");
            zonePushIntent = PendingIntent.getBroadcast(BaseApplication.getApplication(), 43990003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return zonePushIntent;
    }

    /**
     * 设置alarm的触发时间
     *
     * @param delaySecond 触发时刻在一天中的秒数，超出一天的部分按天顺延
     * @param intent
     */
    private static void scheduleAlarm(long delaySecond, PendingIntent intent) {
        // Converts a time of day in seconds into the next wall-clock moment after now: it computes
        // the current seconds since midnight, pushes past times by a day, sets hour and minute on
        // today's calendar, then adds whole days.
        Calendar cal = Calendar.getInstance();
        TimeZone timeZoneDefault = TimeZone.getDefault();
        cal.setTimeInMillis(System.currentTimeMillis());
        int currentSec = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
        // Example: at 21:00 currentSec is 75600, above 72000, so delaySecond becomes 158400.
        if (currentSec > delaySecond) { //当前时间已超过设定时间，推迟到次日
            delaySecond = delaySecond + 24 * 60 * 60;
        }
        cal.setTimeZone(timeZoneDefault);
        // With 158400, the minute is 158400 % 3600 / 60 = 0 and the hour is 158400 % 86400 / 3600
        // = 20, giving today 20:00:00.000.
        cal.set(Calendar.MINUTE, (int) (delaySecond % (60 * 60) / 60));
        cal.set(Calendar.HOUR_OF_DAY, (int) (delaySecond % (24 * 60 * 60) / (60 * 60)));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long delayMillis = cal.getTimeInMillis();
        // 158400 / 86400 = 1, so one day is added and the alarm lands on tomorrow at 20:00; for an
        // unchanged 72000, days is 0 and today's time stands.
        int days = (int) (delaySecond / 86400); //天数
        if (days > 0) {
            cal.add(Calendar.DAY_OF_MONTH, days);
            delayMillis = cal.getTimeInMillis();
        }
        Timber.v(new Date(delayMillis).toString());

        AlarmManager am = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);

        // From KITKAT on, a zero-length window gives a single exact firing, so the handlers must
        // re-arm it; on older versions the alarm repeats every 24 hours by itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, delayMillis, 0, intent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, delayMillis, 24*3600 * 1000, intent);
        }
    }

    /**push事件；
     * 首次运行与安装时间相差不超过4分钟时才加载推送数据*/
    public void onAlarmEvent() {
        // FIRST_RUN_TIME is read as seconds and scaled to milliseconds, while the install time is
        // stored in milliseconds; the gap between them in minutes gates the newcomer push.
        long firstRunTime = (long) Config.getValue(PrefKey.FIRST_RUN_TIME);
        long lastInstallTime = (long) Config.getValue(PrefKey.NEW_USER_LAST_INSTALL_TIME);
        Date firstRunDate = new Date(firstRunTime * 1000);

        // Example: an install time 120000 ms after first run gives 2 minutes, so data loads; a gap
        // over 4 minutes loads nothing and does not re-arm the alarm.
        int min = (int)Math.ceil(((new Date(lastInstallTime)).getTime() - firstRunDate.getTime()) / 1000 / 60);
        if (min <= 4) {
            // Load failures are ignored; only a successful load reaches sendNewUserPush, which is
            // where the alarm is re-armed.
            newUserLoader.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    sendNewUserPush();
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int resultCode, JSONObject headers) {

                }
            });
        }
    }

    public void onZonePush() {
        // Marker written by initialize, in epoch milliseconds.
        long time = (long) Config.getValue(PrefKey.FIST_STATE_GAME_CENTER_FOR_ZONE);
        long currentTime = new Date(System.currentTimeMillis()).getTime();

        boolean isFinishSendSuccess = (boolean) Config.getValue(PrefKey.ZONE_FINISH_SEND_SUCCESS);
        boolean is_lodoc_state = (boolean) Config.getValue(PrefKey.ZONE_PUSH_OPEN);
        // Once the zone push has been sent or is switched off, the local zone push is disabled in
        // Config and its alarm removed.
        if (isFinishSendSuccess || !is_lodoc_state) {
            Config.setValue(PrefKey.IS_ZONE_LOCAL_PUSH_OPEN, false);
            cancelAlarm(zonePushIntent);
            return;
        }

        // A logged-in user proceeds only on a first login and when the first-login uid stored for
        // this device is empty or matches; logged-out users go straight to the day check.
        if (UserCenterManager.isLogin()) { // 登录才做判断
            if (UserCenterManager.isFirstLogin()) { // 首次登陆才做判断
                String userId = UserCenterManager.getPtUid();
                String userIdInDv = (String) Config.getValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE);
                if (TextUtils.isEmpty(userIdInDv) || userId.equals(userIdInDv)) {
                } else {
                    return;
                }
            } else {
                return;
            }
        }

        // Integer division by a day's milliseconds compares UTC calendar days, so nothing is sent
        // on the day the marker was written; that branch re-arms for 18:00, and once that has
        // passed scheduleAlarm moves it to the next day.
        if (time / 1000 / 60 / 60 / 24 != currentTime / 1000 / 60 / 60 / 24) {
            // A non-zero per-user send count, stored under a key built from the uid, stops the
            // alarm without sending.
            if ((int) Config.getValue(ConfigValueType.Integer, "zone_send_num_by" + UserCenterManager.getPtUid(), 0) != 0) {
                cancelAlarm(zonePushIntent);
                return;
            }
            // At or after today's 19:00 the push is shown directly and the local push is switched
            // off, so this path sends it once.
            if (currentTime >= getTimesToday(19)) {
                new NewUserZonePushReceiver().onReceivePush(null);
                Config.setValue(PrefKey.IS_ZONE_LOCAL_PUSH_OPEN, false);
                cancelAlarm(zonePushIntent);
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    // Before 19:00 the alarm is re-armed for 19:00. This happens only from KITKAT
                    // on; older versions already repeat the alarm.
                    scheduleAlarm(19 * 60 * 60, getZonePushIntent());
                }
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                scheduleAlarm(18 * 60 * 60, getZonePushIntent());
            }
        }
    }

    /**
     * Returns today's given hour at :00:00.000 in the default time zone, in epoch milliseconds;
     * for 19 this is today's 19:00.
     */
    public static long getTimesToday(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sends the newcomer push numbered by NEW_USER_PUSH_TIMES, re-arms the 20:00 alarm and
     * advances the counter.
     */
    private void sendNewUserPush() {
        // Returning here skips both re-arming and the counter increment.
        if (!newUserLoader.isPush()) {
            return;
        }
        int pushIndex = (int) Config.getValue(PrefKey.NEW_USER_PUSH_TIMES);
        // Indexes 0 to 5 allow six pushes; each uses the model at that index, or a default
        // notification when the list is shorter.
        if (pushIndex < 6 && pushIndex >=0) { //超过5就默认不推送
            long firstRunTime = (long) Config.getValue(PrefKey.FIRST_RUN_TIME);
            long lastInstallTime = (long) Config.getValue(PrefKey.NEW_USER_LAST_INSTALL_TIME);
            Date firstRunDate = new Date(firstRunTime * 1000);

            int min = (int)Math.ceil(((new Date(lastInstallTime)).getTime() - firstRunDate.getTime()) / 1000 / 60);
            // Same 4-minute install gap as onAlarmEvent; past it the alarm is cancelled and the
            // counter is left unchanged.
            if (min > 4) {
                cancelAlarm(getNewUserPushIntent());
                //不可再次启动
                return;
            }
            UniqueList<NewUserPushModel> models = newUserLoader.getPushModels();
            if (models.size() > pushIndex) {
                new NewcomerPushReceiver().setNewcomerPushModel(models.get(pushIndex)).onReceivePush(null);
            } else {
                new NewcomerPushReceiver().onReceivePush(null);
            }

            if (pushIndex > 5) {
                cancelAlarm(getNewUserPushIntent());
            }
        }

        // Example: at index 5 the sixth push is sent, the alarm re-armed and 6 stored; at 6
        // nothing is sent or re-armed and 7 is stored.
        if(pushIndex <=5){
            scheduleAlarm(20 * 60 * 60, getNewUserPushIntent());
        }

        ++pushIndex;
        Config.setValue(PrefKey.NEW_USER_PUSH_TIMES, pushIndex);
    }

    /**
     * 取消定时器
     */
    private void cancelAlarm(PendingIntent intent) {
        // Cancelling removes any alarm registered with an equal PendingIntent.
        AlarmManager am = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        am.cancel(intent);
    }
}
