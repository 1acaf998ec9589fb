package com.m4399.stat;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.report.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Static front door: every call forwards to the one shared StatisticsHandler instance held below.
 */
public class StatisticsAgent{

    private static final StatisticsHandler agent = new StatisticsHandler();

    public static StatisticsHandler getAgent() {
        return agent;
    }

    public static void onKillProcess(Context context) {
        agent.onKillProcess(context);
    }

    /**
     * 控制打印方面的日志
     * @param isDebugMode 是否打印
     */
    public static void setDebugMode(boolean isDebugMode) {
        Logger.debugMode = isDebugMode;
    }

    /**
     * 设置是否捕获未处理的异常
     * @param status 是否捕获
     */
    public static void setCatchUncaughtExceptions(boolean status) {
        StatConfig.CATCH_EXCEPTION = status;
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     */
    public static void onEvent(Context context, String eventId){
        // -1L means no value and 1 is the category. The map overloads go through onEventMapFlagged
        // instead, which does not take these arguments.
        agent.onEvent(context, eventId, null, -1L, 1, false);
    }

    /**
     * 记录事件
     * @param context
     * @param eventId 当前事件
     * @param isUrgent 是否紧急
     */
    public static void onEvent(Context context, String eventId, boolean isUrgent){
        agent.onEvent(context, eventId, null, -1L, 1, isUrgent);
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param label 备注信息
     */
    public static void onEvent(Context context, String eventId, String label){
        // Unlike the two-argument form, a null or empty label drops the event after logging. It is
        // not recorded without a label.
        if(TextUtils.isEmpty(label)){
            Logger.error("label is null or empty");
            return;
        }
        agent.onEvent(context, eventId, label, -1L, 1, false);
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param label 备注信息
     * @param isUrgent 是否紧急
     */
    public static void onEvent(Context context, String eventId, String label, boolean isUrgent){
        if(TextUtils.isEmpty(label)){
            Logger.error("label is null or empty");
            return;
        }
        agent.onEvent(context, eventId, label, -1L, 1, isUrgent);
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     */
    public static void onEvent(Context context, String eventId, Map<String, Object> keyValueMap){
        // A null map drops the event. A non-null map is copied, so later changes the caller makes
        // to it are not seen by the tracker.
        if(keyValueMap == null){
            Logger.warn("kvmap is null");
            return;
        }
        agent.onEventMapFlagged(context, eventId, new HashMap<>(keyValueMap), -1L, false);
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     * @param isUrgent 是否紧急
     */
    public static void onEvent(Context context, String eventId, Map<String, Object> keyValueMap, boolean isUrgent){
        if(keyValueMap == null){
            Logger.warn("kvmap is null");
            return;
        }
        agent.onEventMapFlagged(context, eventId, new HashMap<>(keyValueMap), -1L, isUrgent);
    }

    /**
     * 记录事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     * @param intValue 该事件携带的值
     * @param isUrgent 是否紧急
     */
    public static void onEvent(Context context, String eventId, Map<String, Object> keyValueMap, long intValue, boolean isUrgent){
        if(keyValueMap == null){
            Logger.warn("kvmap is null");
            return;
        }
        agent.onEventMapFlagged(context, eventId, new HashMap<String, Object>(keyValueMap), intValue, isUrgent);
    }

    /**
     * 记录统计数携带的数量
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     * @param intValue 该事件携带的值
     */
    public static void onEventValue(Context context, String eventId, Map<String, Object> keyValueMap, int intValue){
        // Unlike onEvent, a null map is accepted here and replaced by an empty one, so the count
        // is always recorded.
        HashMap<String, Object> tmpKeyValueMap;
        if(keyValueMap == null){
            tmpKeyValueMap = new HashMap<>();
        }else{
            tmpKeyValueMap = new HashMap<>(keyValueMap);
        }
        // The count goes under the reserved key "__ct__" and overwrites any caller entry with that
        // key.
        tmpKeyValueMap.put("__ct__", intValue);
        agent.onEventMapFlagged(context, eventId, tmpKeyValueMap, -1L, false);
    }

    /**
     * 记录统计数携带的数量
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     * @param intValue 该事件携带的值
     * @param isUrgent 是否紧急
     */
    public static void onEventValue(Context context, String eventId, Map<String, Object> keyValueMap, int intValue, boolean isUrgent){
        HashMap<String, Object> tmpKeyValueMap;
        if(keyValueMap == null){
            tmpKeyValueMap = new HashMap<>();
        }else{
            tmpKeyValueMap = new HashMap<>(keyValueMap);
        }
        tmpKeyValueMap.put("__ct__", intValue);
        agent.onEventMapFlagged(context, eventId, tmpKeyValueMap, -1L, isUrgent);
    }

    public static void onEventPageTrack(Context context, Map<String, Object> keyValueMap, long intValue){
        // Caller entries are merged over the device info, so a caller key replaces a device key
        // with the same name.
        Map<String,Object> deviceMaps = DeviceInfo.getDeviceInfo(context);
        if(keyValueMap != null){
            deviceMaps.putAll(keyValueMap);
        }
        // The long value is cast to int, so values outside the int range wrap.
        onEventValue(context, "page_track", deviceMaps, (int)intValue, false);
    }

    public static void onEventLaunchDaily(Context context){
        // Always marked urgent, with the device info as its parameters.
        agent.onEventMapFlagged(context, "launch_daily", DeviceInfo.getDeviceInfo(context), -1L, true);
    }    

    /**
     * 发送带参数的每日事件
     * @param context 上下文
     * @param eventId 当前事件
     * @param keyValueMap 参数
     */
    public static void onDailySendEvent(Context context, String eventId, Map<String, Object> keyValueMap){
        if(keyValueMap == null){
            Logger.warn("kvmap is null");
            return;
        }
        // This goes through onEventMap, which never marks the event urgent, unlike the
        // onEventMapFlagged path.
        agent.onEventMap(context, eventId, new HashMap<>(keyValueMap), -1L);
    }

    public static void reportError(Context context, String error){
        agent.reportError(context, error);
    }

    public static void reportError(Context context, Throwable throwable){
        agent.reportError(context, throwable);
    }

    public static void onResume(Context context) {
        // Only onResume rejects a null context at this level. onPause leaves that check to the
        // handler.
        if(context == null){
            Logger.warn("context is null at StatisticsAgent.onResume");
            return;
        }
        agent.onResume(context);
    }

    public static void onPause(Context context) {
        agent.onPause(context);
    }

    public static void setEnableEventBuffer(boolean enabled) {
        StatConfig.ENABLE_MEMORY_BUFFER = enabled;
    }

    /** 设置是否校验设备 */
    public static void setCheckDevice(boolean check) {
        Hosts.checkDevice = check;
    }

    public static void onEventLaunchDailyAppUpgardeType(Context context, Map<String, Object> deviceMaps) {
        // Uses the same "launch_daily" id as onEventLaunchDaily. The caller's map is passed as
        // given: it is not copied and not null-checked here.
        agent.onEventMapFlagged(context, "launch_daily", deviceMaps, -1L, true);
    }
}
