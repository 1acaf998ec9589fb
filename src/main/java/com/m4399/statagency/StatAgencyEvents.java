/*
 * Turns app-level happenings such as daily activity, game check-in, download clicks and
 * completions, push notifications and feed actions into named statistics events. Every method is
 * static and keeps no state: it copies its arguments into a fresh HashMap under fixed key names
 * and hands the map with an event name to StatisticsAgent. Booleans and numbers are first
 * converted to strings where needed. Several methods share one event name and are told apart only
 * by the keys or constant values they put in the map, so the key spelling here is what the
 * statistics receive.
 */
package com.m4399.statagency;

import android.content.Context;

import com.m4399.stat.StatisticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计埋点
 *
 */
public class StatAgencyEvents {

    //region DailyActiveEvents

    /**
     * 记录日活事件
     * 
     */
    public static void onDailyActiveEvent(Context context, Map<String, Object> params) {
        // The caller's map is handed over as it is, with no keys added or renamed, under the fixed
        // event name daily_active.
        StatisticsAgent.onEvent(context, "daily_active", params, true);
    }

    /**
     * 发送日启动事件
     *
     *
     */
    public static void onDailyLaunchEvent(Context context) {
        StatisticsAgent.onEventLaunchDaily(context);
    }

    /**
     * 发送日事件
     *
     *
     */
    public static void onDailySendEvent(Context context, String eventid, Map<String, Object> params) {
        // Unlike the other methods here, the event id comes from the caller rather than being
        // fixed in this class.
        StatisticsAgent.onDailySendEvent(context, eventid, params);
    }

    //endregion

    //region
    /**
     * 针对游戏中心签到统计
     * 
     * @param pack
     * @param sign
     * @param deviceId
     * @param notiId
     * @param duration
     * @param allTime
     * @param position
     * @param gaosuVid
     * @param gaosuUid
     * @param start
     */
    public static void onPlayGameCheckinEvent(Context context, String pack, String sign, String deviceId,
            String notiId, String duration, String allTime, String position, String gaosuVid,
            String gaosuUid, String start, String udid, Integer click) {
        // Both check-in overloads send the same event name and keys. This one adds a click entry,
        // and since click is a boxed Integer a null argument is stored as a null value rather than
        // left out.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("package", pack);
        params.put("sign", sign);
        params.put("deviceId", deviceId);
        // The notification id argument is sent under the plain key id, not under a name containing
        // noti.
        params.put("id", notiId);
        params.put("duration", duration);
        params.put("allTime", allTime);
        params.put("position", position);
        params.put("gaosuVid", gaosuVid);
        params.put("gaosuUid", gaosuUid);
        params.put("start", start);
        params.put("udid", udid);
        params.put("click", click);
        StatisticsAgent.onEvent(context, "playgame_checkin", params, true);
    }
    
    /**
     * Same as the overload above except that the click key is never put, so the event carries
     * eleven entries instead of twelve.
     */
    public static void onPlayGameCheckinEvent(Context context, String pack, String sign, String deviceId,
            String notiId, String duration, String allTime, String position, String gaosuVid,
            String gaosuUid, String start, String udid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("package", pack);
        params.put("sign", sign);
        params.put("deviceId", deviceId);
        params.put("id", notiId);
        params.put("duration", duration);
        params.put("allTime", allTime);
        params.put("position", position);
        params.put("gaosuVid", gaosuVid);
        params.put("gaosuUid", gaosuUid);
        params.put("start", start);
        params.put("udid", udid);
        StatisticsAgent.onEvent(context, "playgame_checkin", params, true);
    }

    //endregion

    //region

    /**
     * trace,exts,game_id,suscribe,package,udid,deviceId
     * 
     * @param trace
     * @param exts
     * @param gameId
     * @param packName
     * @param udid
     * @param gaosuUid
     */
    public static void onDownloadEvent(Context context, String trace, String exts, String gameId,
            String packName, String udid, String gaosuUid) {
        // Download clicks and game subscriptions share the download_click event. The suscribe
        // entry, fixed to "0" here and "1" in onSuscribeGameEvent, is the only thing that
        // separates them.
        Map<String, Object> downloadParams = new HashMap<String, Object>();
        downloadParams.put("trace", trace);
        downloadParams.put("exts", exts);
        downloadParams.put("game_id", gameId);
        downloadParams.put("suscribe", "0");
        downloadParams.put("package", packName);
        downloadParams.put("udid", udid);
        // The deviceId key is filled from the gaosuUid argument; no separate device id is taken by
        // this method.
        downloadParams.put("deviceId", gaosuUid);
        StatisticsAgent.onEvent(context, "download_click", downloadParams,
                true);
    }

    public static void onNotifyPushEvent(Context context, String act, boolean show, String trance) {
        Map<String, Object> downloadParams = new HashMap<String, Object>();
        downloadParams.put("act", act);
        // The boolean is sent as the string "1" or "0", and the trance argument is stored under
        // the key trace.
        downloadParams.put("show", show ? "1" : "0");
        downloadParams.put("trace", trance);
        StatisticsAgent.onEvent(context, "notify_push", downloadParams, true);
    }

    /**
     * Identical to the first onDownloadEvent except for the suscribe value, so any change to the
     * shared key set has to be made in both for the two kinds of download_click to stay
     * comparable.
     */
    public static void onSuscribeGameEvent(Context context, String trace, String exts, String gameId,
            String packName, String udid, String gaosuUid) {
        Map<String, Object> downloadParams = new HashMap<String, Object>();
        downloadParams.put("trace", trace);
        downloadParams.put("exts", exts);
        downloadParams.put("game_id", gameId);
        downloadParams.put("suscribe", "1");
        downloadParams.put("package", packName);
        downloadParams.put("udid", udid);
        downloadParams.put("deviceId", gaosuUid);
        StatisticsAgent.onEvent(context, "download_click", downloadParams,
                true);
    }

    //endregion

    //region
    /**
     * 下载完成事件
     * 
     * @param trace
     * @param size
     * @param network 网络
     * @param exts
     * @param packageName 包名
     * @param version
     * @param channel
     * @param deviceId
     * @param autoUp
     * @param repost
     * @param updateType
     * @param gaosuVid
     * @param gaosuUid
     * @param udid
     * @param isHttps 是否为HTTPS
     * @param cdnIp ip
     * @param avgSpeed 平均下载速度
     * @param highSpeed 最高下载速度
     * @param lowSpeed 最低下载速度
     */
    public static void onDownloadCompleted(Context context, String trace, String size, String network,
            String exts, String packageName, String version, String channel, String deviceId, String autoUp,
            String repost, String updateType, String gaosuVid, String gaosuUid, String udid,
            boolean isHttps, String cdnIp, long avgSpeed, long highSpeed, long lowSpeed) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("trace", trace);
        params.put("size", size);
        params.put("network", network);
        params.put("exts", exts);
        params.put("package", packageName);
        params.put("version", version);
        params.put("channel", channel);
        params.put("deviceId", deviceId);
        params.put("autoUp", autoUp);
        // Some arguments go out under different key names: repost as isRepost and updateType as
        // new.
        params.put("isRepost", repost);
        params.put("new", updateType);
        params.put("gaosuVid", gaosuVid);
        params.put("gaosuUid", gaosuUid);
        params.put("udid", udid);
        // Booleans and longs are sent as strings. For example isHttps true gives "1", and avgSpeed
        // 2048 gives "2048" through concatenation with an empty string.
        params.put("https", isHttps ? "1" : "0");
        params.put("cdnIp", cdnIp);
        params.put("avgSpeed", avgSpeed + "");
        params.put("highSpeed", highSpeed + "");
        params.put("lowSpeed", lowSpeed + "");
        StatisticsAgent.onEvent(context, "download_success", params, true);
    }

    /**
     * This shorter form also sends download_click, but with only trace, exts and package. It calls
     * the three-argument onEvent without the trailing true that the other methods pass.
     */
    public static void onDownloadEvent(Context context, String trace, String exts, String packageName) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("trace", trace);
        params.put("exts", exts);
        params.put("package", packageName);
        StatisticsAgent.onEvent(context, "download_click", params);
    }


    public static void onFeedActionEvent(Context context, String uid, String udid, String action, String feedId, String feedUid, String fromFeedId, String fromFeedUid,
                                         String logtrace, String commitUid, String timestamp){
        // Every value is a caller-supplied string put under a snake_case key, including timestamp,
        // which is sent as given and not generated here.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid",uid);
        params.put("udid",udid);
        params.put("action",action);
        params.put("feed_id",feedId);
        params.put("feed_uid",feedUid);
        params.put("from_feed_id",fromFeedId);
        params.put("from_feed_uid",fromFeedUid);
        params.put("logtrace",logtrace);
        params.put("commit_uid",commitUid);
        params.put("timestamp",timestamp);
        StatisticsAgent.onEvent(context, "feed_action_to_udb", params, true);
    }

    //endregion
}
