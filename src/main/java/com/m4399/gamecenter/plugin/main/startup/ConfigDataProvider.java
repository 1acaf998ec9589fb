/*
 * Fetches the common startup configuration and sends no request parameters. parseResponseData
 * keeps three sections and the optional feed section as raw JSON objects. It flattens the
 * userGuide, urls and downloadThreshold objects into typed fields and passes the lastContact
 * object to a RecentConfigModel created in the constructor. The tab live switch is written
 * straight into Config, so other code can read it without this provider. clearAllData does nothing
 * and isEmpty is always false, so values from an earlier load stay until a new reply overwrites
 * them.
 */
package com.m4399.gamecenter.plugin.main.startup;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.friends.RecentConfigModel;

import org.json.JSONObject;

public class ConfigDataProvider extends NetworkDataProvider {

    /**
     * Raw sections for callers to interpret, taken from the jfqOpen, sdkOpen and payOpen keys.
     */
    private JSONObject jifenqianConfig;
    private JSONObject pushSdkConfig;
    private JSONObject rechargeConfig;
    /**
     * Replaced only when the reply contains a feed key, so an earlier value survives a reply
     * without one.
     */
    private JSONObject feedConfig;
    /**
     * The four userGuide fields are read from that object; newUserGuideHeibi comes from its hebi
     * key and newUserExchangeUrl from exclusive.
     */
    private long newUserGuideDuration;
    private int newUserGuideHeibi;
    private String newUserGuideUrl;
    private String newUserExchangeUrl;
    private String newUserHelpPrefix;
    private String bbsAutoLoginUrl;
    private String inviteUrl;
    private String authClientId;
    private int downloadSpeedThreshold;
    private int downloadResponseThreshold;
    private RecentConfigModel recentConfigModel;
    private String gameVideoScreenShoot;

    public JSONObject getJifenqianConfig() {
        return jifenqianConfig;
    }

    public JSONObject getPushSdkConfig() {
        return pushSdkConfig;
    }

    public JSONObject getFeedConfig() {
        return feedConfig;
    }

    public JSONObject getRechargeConfig() {
        return rechargeConfig;
    }

    public long getNewUserGuideDuration() {
        return newUserGuideDuration;
    }

    public int getNewUserGuideHeibi() {
        return newUserGuideHeibi;
    }

    public String getNewUserGuideUrl() {
        return newUserGuideUrl;
    }

    public String getNewUserHelpPrefix() {
        return newUserHelpPrefix;
    }

    public String getBbsAutoLoginUrl() {
        return bbsAutoLoginUrl;
    }

    public String getAuthClientId() {
        return authClientId;
    }

    public String getNewUserExchangeUrl() {
        return newUserExchangeUrl;
    }

    public String getInviteURL() {
        return inviteUrl;
    }

    public int getDownloadSpeedThreshold() {
        return downloadSpeedThreshold;
    }

    public int getDownloadResponseThreshold() {
        return downloadResponseThreshold;
    }

    public RecentConfigModel getReccentConfigModel(){
        return recentConfigModel;
    }

    public String getGameVideoScreenShoot(){
        return gameVideoScreenShoot;
    }

    public ConfigDataProvider() {
        super();

        recentConfigModel = new RecentConfigModel();
    }

    @Override
    protected int getApiType() {
        return 2;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        jifenqianConfig = JSONUtils.getJSONObject("jfqOpen", data);
        pushSdkConfig = JSONUtils.getJSONObject("sdkOpen", data);
        rechargeConfig = JSONUtils.getJSONObject("payOpen", data);

        JSONObject userGuideObject = JSONUtils.getJSONObject("userGuide", data);
        newUserGuideDuration = JSONUtils.getLong("duration", userGuideObject);
        newUserGuideHeibi = JSONUtils.getInt("hebi", userGuideObject);
        newUserGuideUrl = JSONUtils.getString("url", userGuideObject);
        newUserExchangeUrl = JSONUtils.getString("exclusive", userGuideObject);

        JSONObject urlsObject = JSONUtils.getJSONObject("urls", data);
        newUserHelpPrefix = JSONUtils.getString("helpPrefix", urlsObject);
        bbsAutoLoginUrl = JSONUtils.getString("bbsAutoLogin", urlsObject);
        inviteUrl = JSONUtils.getString("inviteUrl", urlsObject);

        authClientId = JSONUtils.getString("authClientId", data);

        // Defaults to open when the key is missing. When the key is present only the value 1 means
        // open, so 0 or 2 turn it off. The result is saved to Config on every parse.
        boolean isTabLiveOpen = true;
        if (data.has("tabLiveOpen")) {
            isTabLiveOpen = JSONUtils.getInt("tabLiveOpen", data) == 1;
        }
        Config.setValue(PrefKey.IS_TAB_LIVE_OPEN, isTabLiveOpen);

        if (data.has("feed")) {
            feedConfig = JSONUtils.getJSONObject("feed", data);
        }

        JSONObject downloadThreshold = JSONUtils.getJSONObject("downloadThreshold", data);
        // When downloadThreshold is absent, both thresholds keep their previous values, which are
        // 0 before the first load.
        if (downloadThreshold != null) {
            downloadSpeedThreshold = JSONUtils.getInt("speed", downloadThreshold);
            downloadResponseThreshold = JSONUtils.getInt("response", downloadThreshold);
        }

        JSONObject lastContactObject = JSONUtils.getJSONObject("lastContact", data);
        // Parses into the model made in the constructor, so the same instance is updated on every
        // load.
        recentConfigModel.parse(lastContactObject);

        gameVideoScreenShoot = JSONUtils.getString("video_screen",data);
    }

    /**
     * No parameters are added; the request consists of the endpoint alone.
     */
    @Override
    protected void buildRequestParams(String requestUrl, ArrayMap requestParams) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v3.2/config-common.html", 1, l);
    }
}
