/*
 * Forwards Android service lifecycle calls to a service object that lives inside the jfq plugin
 * and is reached only through reflection. onCreate loads the plugin class, builds it with the
 * plugin's Context and the host Service, and caches its createServer, startServer, bindServer and
 * destroyServier methods. Each later callback invokes its cached method only when that method is
 * non-null, so a failed lookup turns the callback into a no-op. Instances come from the
 * getInstance singleton, which onDestroy clears. setServiceContext must be called before onCreate,
 * because the stored host Service is passed to the plugin constructor.
 */
package com.m4399.gamecenter.plugin.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.m4399.framework.BaseApplication;
import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginPackage;
import com.m4399.plugin.utils.ResourceUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

/**
 * 代理积分墙插件中服务的Service，通过反射调用插件服务的方法
 */
public class M4399OfferWallService extends Service {
    private static M4399OfferWallService mInstance;

    private Method createServer;
    private Method startServer;
    private Method bindServer;
    private Method destroyServier;

    // 接入jfq中service插件的服务类
    private Object m4399OfferWallService;
    /**
     * Host Service set through setServiceContext; if onCreate runs before that call, null is
     * passed to the plugin constructor.
     */
    private Service mServiceContext;

    public static M4399OfferWallService getInstance() {
        synchronized (M4399OfferWallService.class) {
            if (mInstance == null) {
                mInstance = new M4399OfferWallService();
            }
        }
        return mInstance;
    }

    /**
     * 设置宿主Service
     */
    public M4399OfferWallService setServiceContext(Service serviceContext) {
        mServiceContext = serviceContext;
        return this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        IBinder iBinder = null;
        try {
            // Returns the plugin's binder, or null when bindServer was never found or the
            // invocation failed.
            if (bindServer != null) iBinder = (IBinder) bindServer.invoke(m4399OfferWallService, intent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return iBinder;
    }

    @Override
    public void onCreate() {
        PluginPackage plugin = PluginManager.getInstance().getPluginPackage(
                "com.m4399.gamecenter.plugin.jfq");
        // With no jfq plugin installed, onCreate returns early without calling super.onCreate, and
        // every cached Method stays null.
        if (plugin == null) {
            Timber.e("积分墙服务启动失败");
            return;
        }
        try {
            // If a step below throws, the Methods looked up before the failure stay set; for
            // example, a missing bindServer still leaves createServer and startServer usable.
            Class<?> pluginClass = plugin.getPluginClassLoader().loadClass(
                    "cn.m4399.offerwall.api.OfferwallPlugin");
            Constructor<?> constructors = pluginClass.getConstructor(
                    new Class[]{Context.class, Context.class});
            constructors.setAccessible(true);
            m4399OfferWallService = constructors.newInstance(plugin.getPluginContext(), mServiceContext);
            createServer = m4399OfferWallService.getClass().getMethod("createServer");
            startServer = m4399OfferWallService.getClass().getMethod("startServer", Intent.class);
            bindServer = m4399OfferWallService.getClass().getMethod("bindServer", Intent.class);
            destroyServier = m4399OfferWallService.getClass().getMethod("destroyServier");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try so createServer runs whenever its lookup succeeded, even if a
            // later lookup failed.
            if (createServer != null) createServer.invoke(m4399OfferWallService);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (destroyServier != null) destroyServier.invoke(m4399OfferWallService);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Clearing the singleton makes the next getInstance create a new, uninitialised proxy.
        mInstance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                // Adds the resource id of the small notification icon, resolved by name at
                // runtime; Android 5.0 (LOLLIPOP) and later get the _lollipop drawable variant.
                intent.putExtra("NotificationIconId", Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                                ? ResourceUtils.getIdentifier(BaseApplication.getApplication(), "m4399_fw_ic_notification_small_icon_lollipop", "drawable")
                                : ResourceUtils.getIdentifier(BaseApplication.getApplication(), "m4399_fw_ic_notification_small_icon", "drawable")
                );
            }

            if (startServer != null) startServer.invoke(m4399OfferWallService, intent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
