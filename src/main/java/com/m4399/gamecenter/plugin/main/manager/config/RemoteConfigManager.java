/*
 * Fetches two sets of remote settings, a device-specific one and a general one, and copies their
 * fields into Config so other screens can read them later. pullConfig starts both requests without
 * waiting on either. Each success sets its own flag, writes its values and posts
 * "tag.remote.config.success" on RxBus. Each failure clears that flag and subscribes to network
 * status changes, and a later available network retries whichever request has not yet succeeded.
 * Some getters read stored Config values and others read the provider objects directly.
 */
package com.m4399.gamecenter.plugin.main.manager.config;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.friends.RecentConfigModel;
import com.m4399.gamecenter.plugin.main.startup.ConfigDataProvider;
import com.m4399.gamecenter.plugin.main.startup.SoftwareCheckDataProvider;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RemoteConfigManager {

    /**
     * Set to true only in the device request's onSuccess and cleared on failure; while it is
     * false, the network listener retries that request.
     */
    private boolean dynamicPullSuccess = false;
    private boolean staticPullSuccess = false;
    /**
     * Built once with the device id, model name and browser packages read at construction time, so
     * every reload sends those same values.
     */
    private SoftwareCheckDataProvider deviceInfoModel;
    private ConfigDataProvider remoteConfigModel;
    private Subscription networkSubscription;

    private static RemoteConfigManager instance;

    private RemoteConfigManager() {
        deviceInfoModel = new SoftwareCheckDataProvider();
        deviceInfoModel.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        deviceInfoModel.setDeviceModel((String) Config.getValue(SysConfigKey.DEVICE_NAME));
        deviceInfoModel.setBrowsers(PluginUtils.getBrowserPackages());
        remoteConfigModel = new ConfigDataProvider();
    }

    /**
     * 监听网络状态
     */
    private void listenNetworkStatus() {
        // Keeps a single live subscription, so repeated failures of both requests do not stack
        // listeners that would each start another reload.
        if (networkSubscription != null && !networkSubscription.isUnsubscribed()) {
            return;
        }
        networkSubscription = NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetworkStats>() {
                    @Override
                    public void call(NetworkStats networkStats) {
                        handleNetworkStatus(networkStats);
                    }

                    private void handleNetworkStatus(NetworkStats networkStats) {
                        // Retries only the requests whose flag is still false, so once both have
                        // succeeded a network change starts nothing.
                        if (networkStats.networkAvalible()) {
                            if (!dynamicPullSuccess) {
                                loadDynamicConfig();
                            }
                            if (!staticPullSuccess) {
                                loadStaticConfig();
                            }
                        }
                    }
                });
    }

    /**
     * Creates the manager on first call; the device id and name are read from Config at that
     * moment.
     */
    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private void loadDynamicConfig() {
        deviceInfoModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The flag is set before the writes, so a Throwable from them is only printed and
                // the request is not retried.
                dynamicPullSuccess = true;
                try {
                    Config.setValue(SysConfigKey.GPU_VERSION, deviceInfoModel.getGpuVersion());
                    Config.setValue(SysConfigKey.GPU_TYPE, deviceInfoModel.getGpuType());
                    // This value is only overwritten while it is stored as false, so it can turn
                    // true but never back: stored false and response true stores true, then a
                    // later response of false leaves it true.
                    if (!(boolean) Config.getValue(PrefKey.IS_NEW_DEVICE)) {
                        Config.setValue(PrefKey.IS_NEW_DEVICE, deviceInfoModel.isNewDevice());
                    }
                    if (!(boolean) Config.getValue(PrefKey.IS_NEW_DEVICE_FOR_TASK)) {
                        Config.setValue(PrefKey.IS_NEW_DEVICE_FOR_TASK, deviceInfoModel.isNewDevice());
                    }
                    // The empty payload marks this event as the device request; the general
                    // request posts "static" on the same tag.
                    RxBus.get().post("tag.remote.config.success", "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject info) {
                dynamicPullSuccess = false;
                // Failure only arms the listener; nothing retries until the network listener
                // reports an available network.
                listenNetworkStatus();
            }
        });
    }

    private void loadStaticConfig() {
        remoteConfigModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                staticPullSuccess = true;
                // 推送sdk配置
                Config.setValue(SysConfigKey.IS_OPEN_PUSH_GETUI, JSONUtils.getBoolean("getuiPush", remoteConfigModel.getPushSdkConfig(), true));
                Config.setValue(SysConfigKey.IS_OPEN_PUSH_XIAOMI, JSONUtils.getBoolean("xiaomiPush", remoteConfigModel.getPushSdkConfig(), true));
                Config.setValue(SysConfigKey.IS_OPEN_PUSH_4399, JSONUtils.getBoolean("gzPush", remoteConfigModel.getPushSdkConfig(), true));
                Config.setValue(PrefKey.MY_GAME_GROUP_AUTO_LOGIN_URL, remoteConfigModel.getBbsAutoLoginUrl());
                Config.setValue(PrefKey.AUTH_CLIENT_ID, remoteConfigModel.getAuthClientId());
                // 充值
                Config.setValue(PrefKey.IS_OPEN_RECHARGE, JSONUtils.getBoolean("open", remoteConfigModel.getRechargeConfig(), true));
                // 新用户引导
                Config.setValue(PrefKey.NEW_USER_GUIDE_DURATION, remoteConfigModel.getNewUserGuideDuration());
                Config.setValue(PrefKey.NEW_USER_GUIDE_HEBI_COUNT, remoteConfigModel.getNewUserGuideHeibi());
                // Only a videoUploadOpen value of exactly 1 enables upload; any other number
                // stores false.
                Config.setValue(PrefKey.IS_ZONE_CAN_UPLOAD_VIDEO, JSONUtils.getInt("videoUploadOpen", remoteConfigModel.getFeedConfig()) == 1);
                Config.setValue(PrefKey.NEW_USER_GUIDE_URL, remoteConfigModel.getNewUserGuideUrl());
                Config.setValue(PrefKey.NEW_USER_HELP_URL_PREFIX, remoteConfigModel.getNewUserHelpPrefix());
                Config.setValue(PrefKey.INVITE_CHANNEL, remoteConfigModel.getInviteURL());
                Config.setValue(PrefKey.DOWNLOAD_SPEED_THRESHOLD, remoteConfigModel.getDownloadSpeedThreshold());
                Config.setValue(PrefKey.DOWNLOAD_RESPONSE_THRESHOLD, remoteConfigModel.getDownloadResponseThreshold());

                // The "static" payload lets subscribers tell this event apart from the device
                // request's event.
                RxBus.get().post("tag.remote.config.success", "static");
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject info) {
                staticPullSuccess = false;
                listenNetworkStatus();
            }
        });
    }

    /**
     * Both requests run independently, so their callbacks and success events may arrive in either
     * order.
     */
    public void pullConfig() {
        loadDynamicConfig();
        loadStaticConfig();
    }


    /**
     * When the general config has not loaded yet, this starts a load but does not wait for it, and
     * the lookup below reads whatever the provider currently holds.
     */
    public boolean isPointWallOpen(String channelName) {
        if (!staticPullSuccess) {
            loadStaticConfig();
        }
        return JSONUtils.getBoolean(channelName, remoteConfigModel.getJifenqianConfig());
    }

    /**
     * Returns the value last written by the general request's onSuccess, not a live read from the
     * provider.
     */
    public boolean isFeedVideoUploadOpen() {
        return (boolean) Config.getValue(PrefKey.IS_ZONE_CAN_UPLOAD_VIDEO);
    }

    public ArrayList<String> getBrowserSavePaths() {
        return this.deviceInfoModel.getSavePaths();
    }

    /**
     * Treats a missing recharge object as open, and a missing "open" key inside it as open too.
     */
    public boolean isOpenRecharge() {
        return remoteConfigModel.getRechargeConfig() == null || JSONUtils.getBoolean("open", remoteConfigModel.getRechargeConfig(), true);
    }

    public RecentConfigModel getRecentConfig() {
        return remoteConfigModel == null ? null : remoteConfigModel.getReccentConfigModel();
    }

    public String getNewUserExchangeUrl() {
        return remoteConfigModel != null ? remoteConfigModel.getNewUserExchangeUrl() : "";
    }

    public String getInviteUrl() {
        return remoteConfigModel != null ? remoteConfigModel.getInviteURL() : "";
    }

    public boolean isDynamicPullSuccess() {
        return dynamicPullSuccess;
    }

    public boolean isStaticPullSuccess() {
        return staticPullSuccess;
    }

    /**
     * Unlike the neighbouring getters, this has no null check and depends on the provider created
     * in the constructor.
     */
    public int getGameCommentSyncCount() {
        return JSONUtils.getInt("gameCommentSync", remoteConfigModel.getFeedConfig());
    }

    public String getGameVideoScreenShoot() {
        return remoteConfigModel != null ? remoteConfigModel.getGameVideoScreenShoot() : "";
    }
}
