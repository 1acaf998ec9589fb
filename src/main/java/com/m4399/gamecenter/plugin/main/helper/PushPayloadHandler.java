/*
 * Turns a push payload into app actions and notifications. parsePayloadData reads a JSON array of
 * push items and hands each one in turn to performPush. performPush drops items whose
 * ConditionModel fails checkCondition, then acts by PushType. Some types only update counters, the
 * message bus or managers. The rest reach postImagePushNotify, which fetches the icon if there is
 * one and ends in showNotification. The remaining static helpers cancel notifications, read and
 * write the head-up tip preference, and size and round notification icons.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.m4399.feedback.controllers.FeedbackManager;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.BitmapCache;
import com.m4399.gamecenter.plugin.main.manager.message.HeadsupNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyListener;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.push.RemoteViewNotifyListener;
import com.m4399.gamecenter.plugin.main.manager.push.feedback.UnreadFeedbackPush;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.push.ConditionModel;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.coverad.SoftwareCoverProvider;
import com.m4399.gamecenter.plugin.main.provider.trace.TraceReportProvider;
import com.m4399.gamecenter.plugin.main.account.LoginCheckProvider;
import com.m4399.gamecenter.plugin.main.util.BitmapUtils2;
import com.m4399.support.utils.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 处理推送包的数据
 * 
 */

public class PushPayloadHandler {
    /**
     * 说明: 解析推送包中获取的数据
     *
     * @param payload 解析出来的参数
     * @param pushAppName 推送来源
     */
    public static void parsePayloadData(String payload, String pushAppName) {
        // An empty or null payload skips parsing, but it still reaches the pass-through report
        // below.
        if (!TextUtils.isEmpty(payload)) {
            Timber.d("parsePayloadData: " + payload);
            try {
                JSONArray payloadArray = JSONUtils.parseJSONArrayFromString(payload);
                // Holds the type of the item handled in the previous pass, so the loop can stop
                // once a MESSAGE item has been processed.
                int preType = -1;
                for (int i = 0; i < payloadArray.length(); i++) {
                    JSONObject jsonObject = JSONUtils.getJSONObject(i, payloadArray);
                    if (jsonObject != null) {
                        //解析消息 PushType
                        PushModel pushModel = new PushModel();
                        pushModel.parse(jsonObject);
                        // The check looks at the previous item, so the MESSAGE item itself is
                        // handled and only the items after it are dropped. For example, types
                        // LAUNCH, MESSAGE, UPGRADE run the first two and skip UPGRADE.
                        if (preType == PushType.MESSAGE.getCode()) {
                            //之前处理过消息类型的推送，后面的不再处理
                            break;
                        }

                        // The type is recorded before performPush runs, so a MESSAGE that
                        // performPush turns into MESSAGE_CHAT still stops the loop.
                        preType = pushModel.getType().getCode();
                        performPush(pushModel);
                    }
                }
            } catch (Exception e) {
                // One catch wraps the whole loop, so an exception from any item ends the loop and
                // every item after it is skipped.
                e.printStackTrace();
            }
        }

        // Runs whether or not parsing worked, and only for pushes whose source name equals
        // "My4399".
        if ("My4399".equals(pushAppName)) {
            //需要上报服务端
            sendPassThroughMessage(payload);
        }
    }

    /**
     * 透传
     */
    private static void sendPassThroughMessage(final String content) {
        // The report is sent only when the startup config's release mode equals 2; any other mode
        // returns without a request.
        if (BaseApplication.getApplication().getStartupConfig().getReleaseMode() != 2) {
            return;
        }

        // 透传
        TraceReportProvider traceReportProvider = new TraceReportProvider();
        // The raw payload string is sent as-is, not the parsed items.
        traceReportProvider.setContent(content);
        // The callbacks only log success; failures are ignored, and nothing is retried.
        traceReportProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                Timber.d("GifHeaderParser", "发送透传消息给服务端成功：透传内容为:" + content);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int typicalMessageType, JSONObject typicalMessage) {
            }
        });
    }

    /**
     * 处理推送
     * @param pushModel 推送消息对象
     */
    private static void performPush(PushModel pushModel) {
        Timber.d("performPush: %s", pushModel);
        if(pushModel != null) {
            UMengEventUtils.onEvent("ad_notification_arrive", pushModel.getType().getDesc());
        }
        //判断推送后，是否符合设定条件
        boolean match = checkCondition(pushModel.getConditionModel());
        if (!TextUtils.isEmpty(pushModel.getTrace())) {
             StatManager.getInstance().onNotifyPushEvent("receive", match, pushModel.getTrace());
        }
        if (!match) {
            //条件不匹配，不处理消息
            return;
        }

        // This is the default notification id, taken from the current time. LAUNCH, UPGRADE,
        // HOMEGAME, BATTLEREPORT and LIVE_PLAY replace it with a fixed id.
        int notifyId = DateUtils.generateIdByTime();
        //是否显示通知
        boolean isImagePush = true;
        switch (pushModel.getType()) {
            case FEEDBACK:
                //向浮层推送反馈消息
                boolean interactive = FeedbackManager.getInstance().isFeedbackInteractive(BaseApplication.getApplication());
                // When feedback is interactive, the reply count is fetched from the server.
                // Otherwise the local unread counter is raised and broadcast.
                if (interactive) {
                    // 获取最新回复消息数
                    FeedbackManager.getInstance().retrieveLatestMessageFromServer();
                } else {
                    //未读回复消息数+1
                    int count = (int) Config.getValue(PrefKey.UNREAD_FEEDBACK_REPLY_MESSAGE);
                    // The stored value is cast to int, so the preference must hold an integer. For
                    // example, stored 2 becomes 3, which is saved and then posted on the bus.
                    Config.setValue(PrefKey.UNREAD_FEEDBACK_REPLY_MESSAGE, ++count);
                    RxBus.get().post("intent.action.unread.refresh", count);
                    // Both red-dot flags are set and the mark event is posted only when the new
                    // count is positive.
                    if (count > 0) {
                        Config.setValue(PrefKey.IS_MARK_MYCENTER_RED_DOT, true);
                        Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, true);
                        RxBus.get().post("intent_action_is_mark_mycenter", true);
                    }

                    UnreadFeedbackPush.onReceivePush(pushModel, count);
                }

                isImagePush = false;
                break;
            case LAUNCH:
                //启动应用通知， 不做特殊处理
                notifyId = 3;
                break;
            case MESSAGE: {
                //收到消息通知
                String msgType = JSONUtils.getString("msgType", pushModel.getExtContent());
                // 私信显示浮层推送
                if ("private".equals(msgType)) {
                    // A private message is retyped as MESSAGE_CHAT before it goes to the head-up
                    // counter and MessageManager. Later, postImagePushNotify uses this type to
                    // pick the cached, cropped icon path.
                    pushModel.setType(PushType.MESSAGE_CHAT);
                    // 私信统计总数
                    HeadsupNotifyManager.getInstance().countMessageChat(pushModel);
                }
                //显示消息，更新消息统计
                MessageManager.getInstance().notifyMessagePush(msgType, pushModel);
                isImagePush = false;
                break;
            }
            case FAMILY_CHAT_MSG: {
                // 圈内消息显示浮层推送
                MessageManager.getInstance().notifyFamilyChatMsg(pushModel);
                // The chat is counted for head-up display when either the push's family id matches
                // the user's family or its user ptuid matches the user's ptuid.
                if(UserCenterManager.getFamilyId() == pushModel.getExtsParamModel().getFamilyId()
                        || UserCenterManager.getPtUid().equals(pushModel.getExtsParamModel().getUserPtUid())) {
                    HeadsupNotifyManager.getInstance().countFamilyChat(pushModel);
                }
                isImagePush = false;
                break;
            }
            case UPGRADE:
                //提示版本更新
                notifyId = 1;
                break;
            case HOMEGAME:
                //首页
                notifyId = 9;
                break;
            case BATTLEREPORT:
                //对战战报通知
                notifyId = 8;
                break;
            case MAIN_AD:
                //请求主界面广告浮层信息，展示给用户
                SoftwareCoverProvider provider = new SoftwareCoverProvider();
                provider.loadData(null);
                isImagePush = false;
                break;
            case SPLASH_AD:
                //通知开屏广告服务，请求广告
                BaseApplication.getApplication().getServiceLauncher().onNext("loadAd");
                isImagePush = false;
                break;
            case LOGOUT:{
                //被迫下线
                int logoutCode = JSONUtils.getInt("logoutCode", pushModel.getExtContent());
                //只有登录过，才需要做处理
                UserCenterManager.checkIsLogin(null, new CheckListener<Boolean>() {
                    @Override
                    public void onCheckFinish(Boolean isLogin, Object... params) {
                        // No login means nothing to do. Otherwise the current auth code, token and
                        // ptuid are checked with the server again before the login-invalid screen
                        // is opened.
                        if(isLogin) {
                            // 再次去检测账号本地登录态 是否过期，
                            LoginCheckProvider provider = new LoginCheckProvider();
                            provider.setAutoCode(UserCenterManager.getAuthCode());
                            provider.setToken(UserCenterManager.getToken());
                            provider.setUid(UserCenterManager.getPtUid());
                            provider.loadData(new ILoadPageEventListener() {

                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure(Throwable throwable, int typicalMessageType, String typicalMessage, int responseStatus, JSONObject responseBody) {
                                    // Only failure code 799 opens the login-invalid route,
                                    // carrying the pushed logoutCode. Success and any other
                                    // failure code leave the user logged in.
                                    if(typicalMessageType == 799) {
                                        // 登录态已失效
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("intent.extra.logout.code", logoutCode);
                                        RouteManager.getInstance().openLoginInvalid(PluginApplication.getApplication(), bundle);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });

                isImagePush = false;
                break;
            }
            case FAMILY_ADMIN_MSG: {
                // 圈主和管理员的通知消息
                MessageManager.getInstance().notifyFamilyAdminMsg(pushModel);
                isImagePush = false;
                break;
            }
            case GAME_SUBSCRIBE: {
                // 接收到游戏预约推送
                SubscribeManager.getInstance().onReceiveSubscribeGamePush(pushModel);
                // 不弹出通知
                isImagePush = false;
                break;
            }
            case LIVE_PLAY: {
                //直播推送
                RxBus.get().post("tag_live_notification", "");
                notifyId = 17;
                break;
            }
            case OTHER:
                //默认
                isImagePush = false;
                break;
        }

        //显示通知消息
        if (isImagePush) {
            postImagePushNotify(pushModel, notifyId);
        }
    }

    /**
     * 说明: 判断推送过滤条件
     *
     */
    private static boolean checkCondition(ConditionModel model) {
        //1. 网络检测
        if (model.getNetWork() == 1 && !NetworkStatusManager.getCurrentNetwork().checkIsWifi()) {
            return false;
        }
        //2. 版本检测
        int currentVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();//获取当前程序的版本码
        // A positive versionBelow requires the current code to be below it, and a positive
        // versionAbove requires it to be at least that value; zero or less turns a bound off. For
        // example, below 300 and above 200 pass 250 but reject 300 and 199.
        if ((model.getVersionBelow() > 0 && currentVersionCode >= model.getVersionBelow())
                || (model.getVersionAbove() > 0 && currentVersionCode < model.getVersionAbove())) {
            return false;
        }
        //3. app安装检测
        String sign = model.getmGameSign();
        String pkg = model.getGamePackage();
        // With a package but no signature, the result is just whether the package is installed. A
        // signature without a package is ignored.
        if (!TextUtils.isEmpty(pkg) && TextUtils.isEmpty(sign)) {
            //只有包名限制，只检测是否安装
            return ApkInstallHelper.checkInstalled(pkg);
        } else if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(sign)) {
            boolean installed = ApkInstallHelper.checkInstalled(pkg);
            String currentSign = ApkInstallHelper.getSignature(pkg);
            // With both set, the package must be installed and its signature must equal the one in
            // the condition. getSignature is called even when the package is not installed.
            if (!installed || !sign.equals(currentSign)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示图片推送
     *
     * @param pushModel 推送对象
     */
    public static void postImagePushNotify(final PushModel pushModel, final int notifyId) {
        // With no icon URL, the notification is shown at once with no bitmap, which makes
        // showNotification build a plain PushNotifyListener.
        if (TextUtils.isEmpty(pushModel.getIconUrl())) {
            showNotification(pushModel, notifyId, null);
            return;
        }
        ImageUtils.downloadOnly(BaseApplication.getApplication(), new ImageUtils.ImageRequestListener<Bitmap>() {

            @Override
            public void onBefore() {

            }

            @Override
            public void onResourceReady(Bitmap bitmap, boolean fromCache, boolean restored) {
                // 私信和家族聊天走缓存
                if (pushModel.getType() == PushType.MESSAGE_CHAT || pushModel.getType() == PushType.FAMILY_CHAT_MSG) {
                    // Chat icons are looked up in BitmapCache by their URL. A hit is used
                    // directly; a miss is cropped and saved so later pushes from the same sender
                    // skip the crop.
                    Bitmap cachedBitmap = BitmapCache.get().load(pushModel.getIconUrl());
                    if (cachedBitmap == null) {
                        // 将icon进行裁剪处理,并使用缓存
                        Observable.just(bitmap).observeOn(Schedulers.io()).map(new Func1<Bitmap, Bitmap>() {
                            @Override
                            public Bitmap call(Bitmap bitmap) {
                                bitmap = getNotificationIcon(bitmap);
                                BitmapCache.get().openDiskCache(false);
                                BitmapCache.get().save(pushModel.getIconUrl(), bitmap);
                                return bitmap;
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(final Bitmap bitmap) {
                                showNotification(pushModel, notifyId, bitmap);
                            }
                        });
                    } else {
                        showNotification(pushModel, notifyId, cachedBitmap);
                    }
                } else {
                    // Other types use the downloaded bitmap as it is, with no crop and no caching.
                    showNotification(pushModel, notifyId, bitmap);
                }
            }

            @Override
            public void onException(Exception e) {
                // A failed download still shows the notification, just without an image.
                showNotification(pushModel, notifyId, null);
            }
        }, pushModel.getIconUrl());
    }

    /**
     * 显示通知
     * @param bitmap 通知的图标
     */
    private static void showNotification(PushModel pushModel, int notifyId, Bitmap bitmap) {
        PushNotifyListener pushNotifyListener;
        // The bitmap decides the listener. None means a plain notification. Layout type "1" or "2"
        // means a plain notification with the bitmap as its icon. Any other layout gets custom
        // RemoteViews built by the host's "getRemoteViews" function from the title, content and
        // bitmap.
        if (bitmap == null) {
            pushNotifyListener = new PushNotifyListener(notifyId, pushModel);
        } else {
            String layoutType = pushModel.getLayoutType();
            if ("1".equals(layoutType) || "2".equals(layoutType)) {
                pushNotifyListener = new PushNotifyListener(notifyId, pushModel);
                pushNotifyListener.setIconBitmap(bitmap);
            } else {
                pushNotifyListener = new RemoteViewNotifyListener(notifyId, pushModel);
                RemoteViews remoteViews = (RemoteViews) BaseApplication.getApplication()
                        .excHostFunc("getRemoteViews", new Object[]{"customRemoteViews", pushModel.getTitle(), pushModel.getContent(), bitmap});
                ((RemoteViewNotifyListener) pushNotifyListener).setRemoteViews(remoteViews);
            }
        }
        if(pushModel != null) {
            // The banner-appear event is logged for every notification, after the listener is
            // built and right before it is handed to PushNotifyManager.
            UMengEventUtils.onEvent("ad_message_system_banner_appear", pushModel.getType().getDesc());
        }
        PushNotifyManager.getInstance().notify(pushNotifyListener);
    }

    public static void cancelNotify(int notifyId) {
        PushNotifyManager.getInstance().cancel(notifyId);
    }

    /**
     * 判断系统是否支持Headsup
     *
     * @return
     */
    public static boolean isSystemSupportHeadsup() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The preference has three states: 0, 1 and 2. Opening moves only 0 to 1, so a stored 2 from
     * an earlier close is not changed by a later open. Closing always writes 2 and logs the close
     * event.
     */
    public static void setIsShowHeadsupTips(boolean isOpen) {
        if (isOpen) {
            int isShow = (int) Config.getValue(PrefKey.IS_SHOW_HEADSUP_OPEN_TIPS);
            if (isShow == 0) {
                Config.setValue(PrefKey.IS_SHOW_HEADSUP_OPEN_TIPS, 1);
                UMengEventUtils.onEvent("ad_message_system_banner_guide", "开启");
            }
        } else {
            Config.setValue(PrefKey.IS_SHOW_HEADSUP_OPEN_TIPS, 2);
            UMengEventUtils.onEvent("ad_message_system_banner_guide", "关闭");
        }
    }

    public static boolean isShowHeadsupTips() {
        // Tips count as shown only for state 1; states 0 and 2 both return false.
        return (int) Config.getValue(PrefKey.IS_SHOW_HEADSUP_OPEN_TIPS) == 1;
    }

    /**
     * Returns null for a null bitmap. Otherwise the bitmap is cropped to a round bitmap of the
     * system large-icon size.
     */
    public static Bitmap getNotificationIcon(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int iconSize = BaseApplication.getApplication().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        // Fallback when the system dimension gives no positive size: a screen width of 1080 gives
        // 128, 600 gives 96, 400 gives 64 and 240 gives 48.
        if (iconSize <= 0) {
            //未获取到，按屏幕宽度进行设置
            int screenWidth = DeviceUtils.getDeviceWidthPixelsAbs(BaseApplication.getApplication());
            if (screenWidth >= 720) {
                iconSize = 128;
            } else if (screenWidth >= 480) {
                iconSize = 96;
            } else if (screenWidth >= 320) {
                iconSize = 64;
            } else {
                iconSize = 48;
            }
        }
        // A non-zero third argument is used only when head-up is unsupported (before Lollipop);
        // supported systems pass 0.
        return BitmapUtils2.cropToRoundBitmap(bitmap, iconSize, !PushPayloadHandler.isSystemSupportHeadsup() ? 0.083333336f : 0.0f);
    }
}
