/*
 * Opens one of several third-party offer-wall SDKs, or a plugin-based offer wall, chosen by a type
 * string, and shuts the SDKs down on exit. openPointWall initialises the chosen SDK with the user
 * id and shows its offers, then logs an analytics event tagged with the platform. The plugin types
 * load a plugin first and route to its screen from the install callback. initPointWall consults
 * remote configuration for each type, and destoryPointWall calls an SDK's exit hook only when
 * remote configuration reports that wall as open.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import cn.dow.android.DOW;
import cn.game.tools.AppConnect;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.ricezlhq.AdManager;
import com.m4399.ricezlhq.os.OffersManager;
import com.youxihezi.DevInit;

import java.util.HashMap;
import java.util.Map;

/**
 * 向万普、多盟、有米、点乐等积分墙平台发起请求
 * 赚钱
 */
public class PointWallManager {

    /**
     * 初始化
     *
     * @param context 上下文信息
     */
    public static void initPointWall(Context context, String defaultType, String... types) {
        // A null or empty types array does nothing; defaultType is passed unchanged for every
        // type.
        if (types != null && types.length > 0) {
            for (int i = 0; i < types.length; i++) {
               checkPointWallOpen(context, defaultType, types[i]);
            }
        }
    }

    private static void checkPointWallOpen(Context context, final String defaultType, final String type) {
        // Asks RemoteConfigManager whether the wall for this type is switched on.
        boolean enable = RemoteConfigManager.getInstance().isPointWallOpen(type);
        if (enable) {
            switch (type) {
                case "wanpu":
                    break;
                case "youmi":
                    break;
                case "domob":
                    break;
                case "dianjoy":
                    break;
            }
        }
    }

    /**
     * 打开积分墙
     *
     * @param context 上下文信息
     */
    public static void openPointWall(final Context context, String defaultType, final String userId) {
        // Only the four SDK branches fill this map. The plugin branches leave it empty and log
        // from their success callbacks ("4399" logs nothing), so the check at the end avoids a
        // second event.
        final Map<String, String> eventParams = new HashMap<>();
        // A switch on a String throws NullPointerException for a null defaultType; unknown types
        // reach default and nothing is opened or logged.
        switch (defaultType) {
            case "wanpu":
                // Called with the app id and "waps" before the context-only getInstance call that
                // shows the offers.
                AppConnect.getInstance("YOUR_WANPU_APP_ID", "waps", context);
                AppConnect.getInstance(context).showOffers(context, userId);
                eventParams.clear();
                eventParams.put("type", "万普");
                break;
            case "youmi":
                AdManager.getInstance(context).init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", false);
                // The server callback and the custom user id are set before the wall is shown, so
                // it opens with this user's id.
                OffersManager.getInstance(context).setUsingServerCallBack(true);
                OffersManager.getInstance(context).setCustomUserId(userId);
                OffersManager.getInstance(context).showOffersWall();
                eventParams.clear();
                eventParams.put("type", "有米");
                break;
            case "domob":
                // Initialised with the application object, while the user id and show calls use
                // the given context.
                DOW.getInstance(BaseApplication.getApplication()).init("YOUR_DOMOB_APP_ID");
                DOW.getInstance(context).setUserId(userId);
                DOW.getInstance(context).show(context);
                eventParams.clear();
                eventParams.put("type", "多盟");
                break;
            case "dianjoy":
                // Everything is inside a Throwable catch, so a ClassCastException when context is
                // not an Activity, or any SDK error, is printed, and the event below is still
                // logged.
                try {
                    DevInit.initGoogleContext((Activity) context, "YOUR_DIANJOY_APP_ID");
                    DevInit.setCurrentUserID(context, userId);
                    DevInit.showOffers(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                eventParams.clear();
                eventParams.put("type", "点乐");
                break;
            case "4399":
                // The route runs only after the plugin reports a successful install; nothing
                // happens on failure.
                JfqPluginLoader.loadPlugin(context, new JfqPluginLoader.PluginInstallListener() {
                    @Override
                    public void onSuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.user_id", userId);
                        RouteManager.getInstance().openJFQ(context, bundle, "4399");
                    }
                });
                break;
            case "diancai":
                JfqPluginLoader.loadPlugin(context, new JfqPluginLoader.PluginInstallListener() {
                    @Override
                    public void onSuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.user_id", userId);
                        RouteManager.getInstance().openJFQ(context, bundle, "diancai");
                        Map<String, String> pluginEventParams = new HashMap<>();
                        pluginEventParams.clear();
                        pluginEventParams.put("type", "点财");
                        // Logged only after the plugin loads, with the same event name as the SDK
                        // branches.
                        UMengEventUtils.onEvent("app_gain_money_download_item", pluginEventParams);
                    }
                });
                break;
            case "quying":
                JfqPluginLoader.loadPlugin(context, new JfqPluginLoader.PluginInstallListener() {
                    @Override
                    public void onSuccess() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.user_id", userId);
                        RouteManager.getInstance().openJFQ(context, bundle, "quying");
                        Map<String, String> pluginEventParams = new HashMap<>();
                        pluginEventParams.clear();
                        pluginEventParams.put("type", "趣盈");
                        UMengEventUtils.onEvent("app_gain_money_download_item", pluginEventParams);
                    }
                });
                break;
            default:
                break;
        }
        // Skips logging for the plugin branches and unknown types, whose map stays empty.
        if (!eventParams.isEmpty()) {
            UMengEventUtils.onEvent("app_gain_money_download_item", eventParams);
        }
    }

    /**
     * 销毁各大平台
     *
     * @param context 上下文信息
     */
    public static void destoryPointWall(Context context) {
        // Each shutdown sits in its own try that catches both Error and Exception, so a failure or
        // missing SDK class in one does not stop the others.
        try {
            if (RemoteConfigManager.getInstance().isPointWallOpen("youmi")) {
                OffersManager.getInstance(context).onAppExit();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (RemoteConfigManager.getInstance().isPointWallOpen("domob")) {
                DOW.getInstance(context).onAOWExit();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // close is called only on API level 14 (ICE_CREAM_SANDWICH) and above.
            if (RemoteConfigManager.getInstance().isPointWallOpen("wanpu") &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AppConnect.getInstance(context).close();
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
