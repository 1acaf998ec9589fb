/*
 * Static entry points through which callers outside the plugin reach its code by method name
 * rather than by type. Check-in start and stop, and broadcast receipt, go straight to their
 * managers. The three exc methods switch on a method-name string and cast positional Object args
 * to the types each case needs. Only onBind and onStartCommand return a value; unknown names fall
 * through and return null.
 */
package com.m4399.gamecenter.plugin.main;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.gamecenter.plugin.main.broadcast.BroadcastDispatcher;
import com.m4399.gamecenter.plugin.main.helper.AccessibilityAutoInstaller;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.helper.UriRouter;
import com.m4399.gamecenter.plugin.main.manager.checkin.CheckinManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewUserPushScheduler;
import com.m4399.gamecenter.plugin.main.manager.prefill.PrefillNotificationManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.WeChatShare;
import com.m4399.gamecenter.plugin.main.service.M4399OfferWallService;
import com.m4399.gamecenter.plugin.main.service.PluginService;
import com.m4399.gamecenter.plugin.main.service.ServiceProxyImp;

public class PluginCommand {
    public final static void startCheckin() {
        CheckinManager.getInstance().start();
    }

    public final static void stopCheckin() {
        CheckinManager.getInstance().stop();
    }

    public final static void onReceive(Context context, Intent intent) {
        //分发广播
        BroadcastDispatcher.onReceive(context, intent);
    }

    /**
     * serviceName is matched against the simple class names of PluginService and
     * M4399OfferWallService. The matched singleton gets the host service as its context before the
     * lifecycle call is forwarded.
     */
    public final static Object excPluginService(Service service, String serviceName, String methodName, Object... args) {
        Object ret = null;
        if(!TextUtils.isEmpty(serviceName)) {
            Service pluginVersionService = null;
            if(serviceName.equals(PluginService.class.getSimpleName()))
                pluginVersionService = PluginService.getInstance().setServiceContext(service);
            else if(serviceName.equals(M4399OfferWallService.class.getSimpleName()))
                pluginVersionService = M4399OfferWallService.getInstance().setServiceContext(service);
            // onBind expects an Intent at args[0]. onStartCommand expects an Intent followed by
            // two ints (flags, then startId) at args[0] to args[2], which the casts unbox.
            switch(methodName) {
                case "onCreate":
                    pluginVersionService.onCreate();
                    break;
                case "onDestroy":
                    pluginVersionService.onDestroy();
                    break;
                case "onBind":
                    ret = pluginVersionService.onBind((Intent)args[0]);
                    break;
                case "onStartCommand":
                    ret = pluginVersionService.onStartCommand((Intent)args[0], (int)args[1], (int)args[2]);
                    break;
            }
        }
        // Null for onCreate, onDestroy, an empty or null serviceName, or an unmatched methodName.
        return ret;
    }

    public final static Object excJfqServiceProxy(Context context, String methodName, Object... args) {
        Object ret = null;
        // Uses the same lifecycle names and argument layout as excPluginService, but every call
        // goes to the ServiceProxyImp singleton.
        switch (methodName) {
            case "onCreate":
                ServiceProxyImp.getInstance().onCreate();
                break;
            case "onDestroy":
                ServiceProxyImp.getInstance().onDestroy();
                break;
            case "onBind":
                ret = ServiceProxyImp.getInstance().onBind((Intent)args[0]);
                break;
            case "onStartCommand":
                ret = ServiceProxyImp.getInstance().onStartCommand((Intent)args[0], (int)args[1], (int)args[2]);
                break;
        }
        return ret;
    }

    /**
     * Always returns null; each case only triggers work.
     */
    public final static Object excPluginFunc(String methodName, Object... args) {
        Object ret = null;
        switch (methodName) {
            case "scheme":
                // args[0] must be a Uri, which is handed to UriRouter to open.
                UriRouter.openUri((Uri)args[0]);
                break;
            case "initLocalPush":
                IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
                String channel = startupConfig.getChannel();
                // The channel, compared ignoring case, selects which push singleton is obtained.
                // Only getInstance is called, and its result is not kept.
                if("yuzhuang".equalsIgnoreCase(channel))
                    PrefillNotificationManager.getInstance();
                else
                    NewUserPushScheduler.getInstance();
                break;
            case "parsePayloadData":
                // Takes two String args, in order.
                PushPayloadHandler.parsePayloadData((String)args[0], (String)args[1]);
                break;
            // The share behaviour created for ShareType.WEIXIN is cast to WeChatShare and given
            // the plugin context and the int in args[0].
            case "WeChatShareResp":
                ((WeChatShare) ShareManager.createBehavior(ShareType.WEIXIN)).onShareResp(PluginApplication.getContext(), (int)args[0]);
                break;
            case "loadTheme":
                // User data is initialized first, as in plugin start-up, before the skin plugin is
                // set up.
                if (!UserCenterManager.getInstance().isInitUser()) {
                    UserCenterManager.getInstance().initUserData();
                }
                ShopThemeManager.getInstance().initSkinPlugin();
                break;
            case "onAccessibilityEvent":
                // Expects the accessibility service at args[0] and the event at args[1].
                AccessibilityAutoInstaller.getInstance().onAccessibilityEvent((AccessibilityService) args[0], (AccessibilityEvent) args[1]);
                break;
        }
        return ret;
    }
}
