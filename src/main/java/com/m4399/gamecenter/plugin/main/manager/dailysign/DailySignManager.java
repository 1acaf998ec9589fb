/*
 * Schedules a daily sign-in reminder alarm and records sign-ins so reminders stop once the user
 * has signed. Alarm times are seconds after local midnight and are kept in Config together with
 * the on/off switch and a running reminder count. Construction and each sign-in call initAlarm,
 * which reloads these values and reschedules or cancels a broadcast PendingIntent through
 * switchAlarm. When the alarm fires, onAlarmEvent re-arms it and shows at most one notification
 * per day, up to three in a row before a sign-in resets the count. requestConfig stores the
 * server's switch and sign URL.
 */
package com.m4399.gamecenter.plugin.main.manager.dailysign;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.push.receiver.DailySignPushReceiver;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.mycenter.SignInProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.support.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class DailySignManager {

    /**
     * Seconds after local midnight; 20 * 60 * 60 = 72000 means 20:00, but initAlarm replaces it
     * with the stored value.
     */
    private long alarmTime = 20 * 60 * 60;
    private PendingIntent alarmIntent;
    private static DailySignManager instance;
    private boolean alarmSwitch = true;
    /**
     * Number of reminders shown since the last sign-in; onAlarmEvent stops posting once it reaches
     * 3.
     */
    private int alarmCount;

    public static DailySignManager getInstance() {
        synchronized (DailySignManager.class) {
            if (instance == null) {
                instance = new DailySignManager();
            }
        }
        return instance;
    }

    public DailySignManager() {
        initAlarm();
    }

    private void initAlarm() {
        alarmTime = ((long) Config.getValue(PrefKey.DAILY_SIGN_ALAMR_TIME));
        alarmSwitch = (boolean) Config.getValue(PrefKey.DAILY_SIGN_ALAMR_SWITCH);
        alarmCount = (int) Config.getValue(PrefKey.DAILY_SIGN_ALWAY_ALAMR_COUNT);
        // Zero means no first-schedule day has been stored, so today's midnight is stored, and
        // switchAlarm then moves the first alarm to tomorrow.
        if (((long) Config.getValue(PrefKey.DAILY_SIGN_SCHEDULE_ALARM_FIRST)) == 0) {
            Config.setValue(PrefKey.DAILY_SIGN_SCHEDULE_ALARM_FIRST, DateUtils.getTimesTodayMorning());
        }
        switchAlarm(this.alarmSwitch, this.alarmTime);
    }

    public String getSignUrl() {
        String url = (String) Config.getValue(PrefKey.DAILY_SIGN_ALARM_URL);
        // An empty URL starts a fetch and returns "" at once; the stored URL is only returned on a
        // later call after that fetch succeeds.
        if (TextUtils.isEmpty(url)) {
            requestConfig();
            return "";
        } else {
            return url;
        }
    }

    public void requestConfig() {
        final SignInProvider signInProvider = new SignInProvider();
        signInProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                Config.setValue(PrefKey.DAILY_SIGN_SERVICE_ALARM_SWITCH, signInProvider.isOpen());
                Config.setValue(PrefKey.DAILY_SIGN_ALARM_URL, signInProvider.getSignUlr());
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject info) {
                // Shows the response content from the failed request as the toast text.
                ToastUtils.showToast(PluginApplication.getContext(), content);
            }
        });
    }

    public void onSignEvent() {
        // 新手任务
        NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_SIGN_ACTION);

        // Resetting the count and rerunning initAlarm lets reminders start again from zero for the
        // next day.
        alarmCount = 0;
        Config.setValue(PrefKey.DAILY_SIGN_ALWAY_ALAMR_COUNT, alarmCount);
        DailySignManager.getInstance().initAlarm();
        // Emitting through the main thread means subscribers get "tag.daily.sign.success" there,
        // whichever thread called onSignEvent.
        Observable.just("success").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String next) {
                RxBus.get().post("tag.daily.sign.success", next);
            }
        });
        // Storing today's midnight here makes onAlarmEvent skip the reminder for the rest of
        // today.
        Config.setValue(PrefKey.DAILY_PRE_ON_SIGN_TIME, DateUtils.getTimesTodayMorning());
        Config.setValue(PrefKey.DAILY_HAD_SIGN, true);

        TaskManager.getInstance().checkTask("signin_daily");
    }

    public void switchAlarm(boolean iSschedule, long alarmTime) {
        this.alarmSwitch = iSschedule;
        this.alarmTime = alarmTime;
        Config.setValue(PrefKey.DAILY_SIGN_ALAMR_SWITCH, this.alarmSwitch);
        Config.setValue(PrefKey.DAILY_SIGN_ALAMR_TIME, this.alarmTime);
        if (iSschedule) {
            long scheduleTime = (long) Config.getValue(PrefKey.DAILY_SIGN_SCHEDULE_ALARM_FIRST);
            long todayMorningTime = DateUtils.getTimesTodayMorning();
            // Adds one day on the first-schedule day, e.g. 72000 becomes 158400, which
            // scheduleAlarm turns into tomorrow at 20:00.
            if (scheduleTime == todayMorningTime) {
                alarmTime += 86400L;
            }
            scheduleAlarm(alarmTime, getAlarmIntent());
        } else {
            cancelAlarm(getAlarmIntent());
        }
    }

    private PendingIntent getAlarmIntent() {
        if (alarmIntent == null) {
            Intent intent = new Intent("intent.action.daily.sign.alert");
            // The fixed request code and action identify the same PendingIntent each time, so
            // cancelAlarm removes the alarm set earlier.
            alarmIntent = PendingIntent.getBroadcast(BaseApplication.getApplication(), 4399, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return alarmIntent;
    }

    public boolean isOpen() {
        return alarmSwitch;
    }

    private static void scheduleAlarm(long time, PendingIntent pending) {
        BaseApplication app = BaseApplication.getApplication();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.setTimeZone(TimeZone.getDefault());
        // Current time of day in seconds, compared with the target so the alarm is never set in
        // the past: at 21:00 this is 75600, greater than 72000, so the time becomes 158400.
        int alarmTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        if (alarmTime > time) {
            time += 86400L;
        }
        // For 158400 the minute is 0 and the hour is 158400 % 86400 / 3600 = 20.
        int minute = (int) (time % (60 * 60) / 60);
        calendar.set(Calendar.MINUTE, minute);
        int hour = (int) (time % 86400L / (60 * 60));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis();
        // Whole days carried in the time: 158400 / 86400 = 1, so the calendar moves one day
        // forward.
        int day = (int) (time / 86400L);
        if (day > 0) {
            calendar.add(Calendar.DATE, day);
            millis = calendar.getTimeInMillis();
        }
        Timber.v(new Date(millis).toString());
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // From KitKat a zero-length window gives a one-shot alarm, which onAlarmEvent re-arms
        // through initAlarm; older versions repeat daily on their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setWindow(AlarmManager.RTC_WAKEUP, millis, 0, pending);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, millis, AlarmManager.INTERVAL_DAY, pending);
        }
    }

    private static void cancelAlarm(PendingIntent pending) {
        AlarmManager am = (AlarmManager) BaseApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
    }

    public void onAlarmEvent() {
        Timber.v("reciver alarm");
        // Requires the server switch saved by requestConfig and fewer than three reminders since
        // the last sign-in.
        if (((boolean) Config.getValue(PrefKey.DAILY_SIGN_SERVICE_ALARM_SWITCH)) && alarmCount < 3) {
            // Reschedules before any check below, so the next day's alarm is set even when no
            // notification is posted today.
            getInstance().initAlarm();
            long todayMorningTime = DateUtils.getTimesTodayMorning();
            long alarmTime = (long) Config.getValue(PrefKey.DAILY_PRE_ON_ALARM_TIME);
            long signTime = (long) Config.getValue(PrefKey.DAILY_PRE_ON_SIGN_TIME);
            // Posts only if no reminder was recorded today and no sign-in was recorded today, both
            // stored as today's midnight value.
            if (!(alarmTime == todayMorningTime) && !(signTime == todayMorningTime)) {
                alarmCount++;
                Config.setValue(PrefKey.DAILY_SIGN_ALWAY_ALAMR_COUNT, alarmCount);
                Config.setValue(PrefKey.DAILY_PRE_ON_ALARM_TIME, todayMorningTime);
                postAlarmNotify();
            }
        }
    }

    public static void postAlarmNotify() {
        // No notification is posted when either checker returns true, although onAlarmEvent has
        // already counted the reminder and recorded today.
        if (!EmulatorChecker.isEmulatorByCache() &&
                !LaunchChecker.isDoubleLaunch(BaseApplication.getApplication())) {
            DailySignPushReceiver dailySignPushReceiver = new DailySignPushReceiver();
            dailySignPushReceiver.onReceivePush(null);
        }
    }

}
