/*
 * Turns activity lifecycle, download, feed, push and subscription events into statistics reports.
 * After init registers the singleton on RxBus, the tagged methods receive events posted there,
 * while the other public methods are called directly. Nearly every entry point first refreshes the
 * statistics auth token from the current user. Resume and pause share two fields to measure how
 * long the last resumed activity stayed in front, and trace strings pass through filterTrace
 * before being sent.
 */
package com.m4399.gamecenter.plugin.main.manager.stat;

import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.download.DownloadModel;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.stat.StatConfig;
import com.m4399.stat.StatisticsAgent;
import com.m4399.statagency.StatAgencyEvents;
import com.m4399.support.controllers.ActivityOnEvent;
import com.m4399.support.controllers.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 统计管理器
 */
public class StatManager {

    public static final String PUSH_STAT_ACTION_CLICK = "click";
    public static final String PUSH_STAT_ACTION_RECEIVE = "receive";
    private static StatManager instance;
    /**
     * The activity from the last resume and the time it resumed; pause reads both to compute the
     * page duration.
     */
    private BaseActivity resumedActivity;
    private long resumeTime;

    /**
     * Creates the single shared instance on first use under the class lock.
     */
    public static synchronized StatManager getInstance() {
        if(instance == null ) {
            instance = new StatManager();
        }
        return instance;
    }

    /**
     * Must run before any tagged method below receives events.
     */
    public void init(){
        RxBus.get().register(this);
    }


    @Subscribe(tags = { @Tag("onActivityCreate") })
    @Keep
    public void onActivityCreate(ActivityOnEvent event) {
        refreshAuth();
        // A non-null saved state means the activity is being restored, so only fresh creations
        // reach the daily-active check.
        if(event.getSavedInstanceState() == null) {
            ActivityStatTracker.onEvent(event.getContext(), event.getContext().getIntent());
        }
    }

    @Subscribe(tags = { @Tag("onActivityResume") })
    @Keep
    public void onActivityResume(ActivityOnEvent event) {
        refreshAuth();
        StatisticsAgent.onResume(event.getContext());
        resumedActivity = event.getContext();
        resumeTime = System.currentTimeMillis();
    }

    @Subscribe(tags = { @Tag("onActivityPause") })
    @Keep
    public void onActivityPause(ActivityOnEvent event) {
        refreshAuth();
        StatisticsAgent.onPause(event.getContext());
        // Duration is only reported when the pausing activity is the one last resumed; the field
        // is cleared either way so a stale start time is not reused.
        if(resumedActivity == event.getContext()) {
            // Whole seconds, truncated: resumed at 10,000 ms and paused at 72,500 ms gives 62.
            long duration = (System.currentTimeMillis() - resumeTime) / 1000;
            trackPageDuration(resumedActivity, duration);
        }
        resumedActivity = null;
    }

    @Subscribe(tags = { @Tag("onActivityNewIntent") })
    @Keep
    public void onActivityNewIntent(ActivityOnEvent event) {
        refreshAuth();
        // New intents always go to the tracker, which still applies its own once-per-day check.
        ActivityStatTracker.onEvent(event.getContext(), event.getNewIntent());
    }

    @Subscribe(tags = { @Tag("tag.user.dowload.click") })
    @Keep
    public void onDownloadEvent(DownloadModel model) {
        refreshAuth();
        String pageTrace = (String)model.getExtra("extra.download.pace.trace");
        Integer appId = (Integer)model.getExtra("extra.download.appid");
        // A missing app id is reported as the string 0.
        if(appId == null) {
            appId = 0;
        }

        // The trace is filtered and the app id is sent as a string along with the device
        // identifiers.
        StatAgencyEvents.onDownloadEvent(BaseApplication.getApplication(), filterTrace(pageTrace), model.getStatFlag(), String.valueOf(appId), model.getPackageName(), UdidManager.getInstance().getUdid(), DeviceUtils.getUniqueID());
    }

    /**
     * 发送用户在Feed流的行为日志
     *
     * @param model 相关统计字段的Model类
     */
    public void onFeedActionEvent(FeedActionEventModel model) {
        refreshAuth();
        String action = "";
        // Codes without a case, such as 11, leave the action as an empty string.
        switch (model.getAction()) {
            case 1:
                action = "feed_click";
                break;
            case 2:
                action = "icon_click";
                break;
            case 3:
                action = "follow";
                break;
            case 31:
                action = "unfollow";
                break;
            case 4:
                action = "like";
                break;
            case 5:
                action = "repost";
                break;
            case 6:
                action = "comment";
                break;
            case 7:
                action = "comment_like";
                break;
            case 8:
                action = "comment_comment";
                break;
            case 9:
                action = "pic_click";
                break;
            case 10:
                action = "vid_click";
                break;
            case 101:
                action = "feed_click_origin";
                break;
            case 901:
                action = "pic_click_origin";
                break;
            case 1001:
                action = "vid_click_origin";
                break;
        }

        StatAgencyEvents.onFeedActionEvent(BaseApplication.getApplication(), UserCenterManager.getPtUid(),
                UdidManager.getInstance().getUdid(), action, model.getFeedID(),
                model.getFeedUID(), model.getFromFeedID(), model.getFromFeedUID(),
                model.getLogTrace(), model.getCommitUID(), model.getTimeStamp());
    }

    public void onNotifyPushEvent(String eventId, boolean isResult, String label) {
        refreshAuth();
        StatAgencyEvents.onNotifyPushEvent(BaseApplication.getApplication(), eventId, isResult, label);
    }

    /**
     * The game id is sent as a decimal string and the tag goes through filterTrace.
     */
    public void onSuscribeGameEvent(String statTag, String tag, String gameName, int gameId) {
        refreshAuth();
        StatAgencyEvents.onSuscribeGameEvent(BaseApplication.getApplication(), filterTrace(tag), gameName, gameId + "", statTag, UdidManager.getInstance().getUdid(), DeviceUtils.getUniqueID());
    }

    @Subscribe(tags = { @Tag("tag.download.completed") })
    @Keep
    public void onDownloadCompleted(DownloadModel downloadModel) {
        refreshAuth();
        String pageTrace = JSONUtils.getString("extra.download.pace.trace", downloadModel.getExtras());
        // String.valueOf on a missing setting yields the text null rather than an empty string.
        String vid = String.valueOf((Object) Config.getValue(PrefKey.WEB_VID));
        String uid = String.valueOf((Object) Config.getValue(PrefKey.WEB_UID));

        //计算下载平均速率
        long allTime = JSONUtils.getLong("all_time", downloadModel.getExtras());
        // -1 marks an unknown speed when no total time was recorded.
        long avgSpeed = -1L;
        if(allTime != 0) {
            // The division truncates before scaling by 1000, e.g. 5,000,000 bytes over 2,000 ms
            // gives 2,500,000 bytes per second, while 1,500 bytes over 2,000 ms gives 0.
            avgSpeed = downloadModel.getDownloadSize() / allTime * 1000L;//除以毫秒数，再转换为每秒
        }
        Timber.d("all time:" + allTime + "S");
        Timber.d("avg speed:" + StringUtils.formatByteSize(avgSpeed) + "/S");

        long highSpeed= JSONUtils.getLong("high_speed", downloadModel.getExtras());//B/S
        Timber.d("high speed:" + StringUtils.formatByteSize(highSpeed) + "/S");

        long lowSpeed = JSONUtils.getLong("low_speed", downloadModel.getExtras());//B/S
        Timber.d("low speed:" + StringUtils.formatByteSize(lowSpeed) + "/S");

        // Only a URL starting with lowercase https is flagged as https.
        boolean isHttps = downloadModel.getDownloadUrl().startsWith("https");
        Timber.d("https:" + isHttps);


        // An upgrade download is sent as 0 and a new install as 1.
        StatAgencyEvents.onDownloadCompleted(BaseApplication.getApplication(), filterTrace(pageTrace), downloadModel.getDownloadSize()+"",
                NetworkStatusManager.getCurrentNetwork().getNetworkTypeName(), downloadModel.getStatFlag(), downloadModel.getPackageName(),
                (String) Config.getValue(PrefKey.MAIN_PLUGIN_VERSION), BaseApplication.getApplication().getStartupConfig().getChannel(),
                DeviceUtils.getUniqueID(), "0",
                "0", downloadModel.isUpgrade() ? "0" : "1", vid, uid,
                UdidManager.getInstance().getUdid(), isHttps, "",
                avgSpeed, highSpeed, lowSpeed);

    }

    @Subscribe(tags = {@Tag("tag.download.log")})
    @Keep
    public void onSendDownloadLog(JSONObject jsonObject) {
        // Skips null logs; unlike the other handlers, this one does not refresh the auth token.
        if(jsonObject == null) return;
        ArrayMap<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("download_log",jsonObject);
        StatisticsAgent.onEvent(BaseApplication.getApplication(),"download_monitor",paramMap,true);
    }

    /**
     * Overload for web-page downloads that sends only the trace, flag and package.
     */
    public void onDownloadEvent(WebDownloadModel downloadModel,String pageTrace) {
        refreshAuth();
        StatAgencyEvents.onDownloadEvent(BaseApplication.getApplication(), filterTrace(pageTrace), downloadModel.getStatFlag(), downloadModel.getPackageName());
    }

    /**
     * Sends the filtered page trace, the class name and the title when present, with the duration
     * in seconds.
     */
    private void trackPageDuration(BaseActivity activity, long duration) {
        HashMap<String, Object> params = new HashMap<>();
        String trace = filterTrace(activity.getPageTracer().getFullTrace());
        if (activity.getTitle() != null) {
            params.put("page_title", activity.getTitle().toString());
        }
        String canonicalName = activity.getClass().getName();
        params.put("page_trace", trace);
        params.put("page_class", canonicalName);
        StatisticsAgent.onEventPageTrack(activity, params, duration);

        Timber.d("onPageTrackEvent");
    }

    /**
     * 过滤trace中的<P>标识,替换-[成[
     */
    public String filterTrace(String trace) {
        // Removes every <P> and turns each -[ into [, e.g. a<P>-[b] becomes a[b]; null or empty
        // input is returned as is.
        return (!TextUtils.isEmpty(trace)) ? trace.replace("<P>", "").replace("-[", "[") : trace;
    }

    private void refreshAuth() {
        // Puts the current user token into the statistics config so the next report carries it.
        StatConfig.setMauth(UserCenterManager.getToken());
    }
}
