/*
 * Decides on each app start whether to report a daily launch, an upgrade launch or a daily log
 * upload. onAppStart runs the launch check first and the daily log check second. Both checks
 * compare UTC day numbers made by integer-dividing epoch milliseconds down to days. Their state
 * lives in SharedPreferences shared with SessionManager, which writes the session start times, and
 * ReportSender, which stores the daily log send time only after a successful upload.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.m4399.stat.StatConfig;
import com.m4399.stat.StatisticsAgent;
import com.m4399.stat.model.AnalyticsEvent;
import com.m4399.stat.report.StatPreferences;

import java.util.Map;

import timber.log.Timber;

public class LaunchTracker {

    public static void onAppStart(Context context) {
        trackSessionLaunch(context);
        sendDailyLogIfNeeded(context);
    }

    private static void sendDailyLogIfNeeded(Context context) {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        final long lastDailyLogSendTs = prefs.getLong("last_daily_log_send_ts", 0);
        final long ctm = System.currentTimeMillis();
        Timber.d("sendDailyLogAction"
                + "\nctm: "+ctm
                + "\nlastDailyLogSendTs: "+lastDailyLogSendTs);

        boolean sendDailyLog = false;
        // Integer division gives the UTC day index, so 172800005 ms is day 2; with no stored send
        // time the stored day is 0, and a log goes out unless the clock is also in day 0.
        if(ctm/1000/60/60/24 != lastDailyLogSendTs/1000/60/60/24) {
            sendDailyLog = true;
        }
        Timber.d("sendDailyLog: " + sendDailyLog);
        // No timestamp is written here, so every start on the same day asks again until
        // ReportSender records a success time.
        if(sendDailyLog) {
            // send mode 1: daily log
            EventDispatcher.getInstance(context).send((AnalyticsEvent) null,
                    true, 1);
        }
    }

    /**
     * if accord with one the condition as follows, send stat of launch:
     * 1. The version of application is updated or downgraded;
     * 2. The last activity of application is at the day before today;.
     */
    private static void trackSessionLaunch(Context context) {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        long lastTs = prefs.getLong("last_session_start_ts", 0);

        SharedPreferences versionInfo = StatPreferences.getVersionInfoPrefs(context);
        String versionCode = versionInfo.getString("version_code", "");
        String versionName = versionInfo.getString("version_name", "");

        String currentCode = DeviceInfo.getVersionCode(context);
        String currentName = DeviceInfo.getVersionName(context);
        Map<String, Object> param = DeviceInfo.getDeviceInfo(context);

        // On first run the stored code and name are empty strings, so any non-empty current
        // version takes the else branch.
        if (TextUtils.equals(versionCode, currentCode) && TextUtils.equals(versionName, currentName)) {
            //version is no changed.
            if (System.currentTimeMillis()/1000/60/60/24 != lastTs/1000/60/60/24) {
                StatisticsAgent.onEventLaunchDaily(context);
                long startTs = prefs.getLong("session_start_ts", 0);
                // Copying the current session start into last_session_start_ts makes later checks
                // on the same day see today and skip the daily event.
                prefs.edit().putLong("last_session_start_ts", startTs).apply();
            }
        } else {
            //version is upgraded or downGraded.
            saveVersionInfo(context);
            // A zero previous session start means no earlier session is on record, so the change
            // is reported as a plain daily launch, not an upgrade.
            if (0 == lastTs) {
                StatisticsAgent.onEventLaunchDaily(context);
            } else {
                param.put("old_version_name", versionName);
                param.put("upgrade_channel", StatConfig.getUpgradeChannel());
                StatisticsAgent.onEventLaunchDailyAppUpgardeType(context, param);
            }
            //up to now data is ok, size the value of "last_session_start_ts" to
            // current launch time instead 0.
            long startTs = prefs.getLong("session_start_ts", 0);
            prefs.edit().putLong("last_session_start_ts", startTs).apply();
        }
    }

    /**
     * Stores the running version pair and stamps upgrade_ts, so the next start compares equal and
     * takes the same-version branch.
     */
    private static void saveVersionInfo(Context context) {
        SharedPreferences versionInfo = StatPreferences.getVersionInfoPrefs(context);
        String currentCode = DeviceInfo.getVersionCode(context);
        String currentName = DeviceInfo.getVersionName(context);
        SharedPreferences.Editor edit = versionInfo.edit();
        edit.putString("version_code", currentCode);
        edit.putString("version_name", currentName);
        edit.putString("upgrade_ts", "" + System.currentTimeMillis());
        edit.apply();
    }
}
