/*
 * Tracks app sessions in general config preferences through start_ts, set on resume and zeroed on
 * pause, and end_ts, the pause time. On resume it either starts a new session, sending an
 * each_launch event with the new id through EventDispatcher, or extends the current one. Either
 * way it then runs LaunchTracker, which compares the session start times written here by day.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.stat.StatConfig;
import com.m4399.stat.model.Event;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.StatPreferences;
import com.m4399.stat.report.StringUtils2;

import java.util.Map;

/**
 * 管理app session的生命周期，判断并延长session，如果当前session结束，就开启一个新的session。
 * Session产生条件：1) 第一次上报；2）间隔大于当前session长度。
 * 如果连续两次的使用间隔小于session的长度，则认为这两次使用属于一次session。
 */
public class SessionManager {
    /**
     * Set by startNewSession and never reset in this class, so every later send from onResume
     * passes true.
     */
    static boolean isNewSession = false;

    public SessionManager() {
    }

    private Event buildLaunchEvent(Context context, String sessionId) {
        Map<String, Object> param = DeviceInfo.getDeviceInfo(context);
        param.put("session_id", sessionId);
        return new Event("each_launch", param, -1L, 1);
    }

    /**
     * The previous session_start_ts moves to last_session_start_ts before the new time is written,
     * so LaunchTracker can compare the earlier session's day.
     */
    private String startNewSession(Context context, SharedPreferences prefs) {
        isNewSession = true;
        String sessionId = generateSessionId(context);
        long lastTs = prefs.getLong("session_start_ts", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("last_session_start_ts", lastTs);
        edit.putString("session_id", sessionId);
        edit.putLong("session_start_ts", System.currentTimeMillis());
        edit.putLong("session_end_ts", 0L);

        edit.putLong("start_ts", System.currentTimeMillis());
        edit.putLong("end_ts", 0L);

        edit.apply();
        return sessionId;
    }

    /**
     * With K as kContinueSessionMillis, a nonzero start_ts means no pause since the last resume,
     * and the session lives if that resume was under K ago. Otherwise, a pause at T stays alive
     * for a resume at T+K and expires at T+K+1. On first use both stamps are 0, so the session
     * expires.
     */
    private boolean isSessionExpired(SharedPreferences prefs) {
        long lastPauseTime = prefs.getLong("start_ts", 0);
        long endTs = prefs.getLong("end_ts", 0);
        long currentTime = System.currentTimeMillis();


        if (lastPauseTime != 0 && currentTime - lastPauseTime < StatConfig.kContinueSessionMillis) {
            // resumed again within the session interval
            return false;
        }

        if (currentTime - endTs <= StatConfig.kContinueSessionMillis) {
            // paused for no longer than the session interval
            return false;
        }

        return true;
    }

    public void onResume(Context context) {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        if (prefs == null) {
            return;
        }
        // The new session is written before LaunchTracker.onAppStart, which reads the shifted
        // last_session_start_ts.
        if (isSessionExpired(prefs)) {
            String sessionId = startNewSession(context, prefs);
            Logger.b("new session: " + sessionId);
            // send mode 0: event queue
            EventDispatcher.getInstance(context).send(buildLaunchEvent(context, sessionId), isNewSession, 0);
        } else {
            String sessionId = prefs.getString("session_id", "");
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("start_ts", System.currentTimeMillis());
            edit.putLong("end_ts", 0L);
            edit.apply();
            Logger.b("Extend last session: " + sessionId);
        }
        LaunchTracker.onAppStart(context);
    }

    public void onPause(Context context) {
        SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
        if (prefs == null) {
            return;
        }

        // With activity duration on, a zero start_ts means no matching resume, so the pause is
        // ignored and no end time is written.
        if (0 == prefs.getLong("start_ts", 0)
                && StatConfig.ACTIVITY_DURATION_OPEN) {
            //onResume is not be called
            Logger.d("onPause called before onResume");
            return;
        }

        long timeMillis = System.currentTimeMillis();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("start_ts", 0);
        edit.putLong("end_ts", timeMillis);
        edit.putLong("session_end_ts", timeMillis);
        edit.apply();
    }

    /**
     * MD5 of the concatenated time, app key and MAC address; a null app key throws, while an empty
     * one is accepted.
     */
    public String generateSessionId(Context context) {
        String macAddr = DeviceInfo.getMacAddress2(context);
        String appKey = StatConfig.getAppKey(context);
        long timeMillis = System.currentTimeMillis();

        if (appKey == null) {
            throw new RuntimeException("Appkey is null or empty, Please check AndroidManifest.xml");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(timeMillis).append(appKey).append(macAddr);
        return StringUtils2.md5Hex(sb.toString());
    }
}
