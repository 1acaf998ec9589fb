/*
 * Routes service callbacks to plugin-side service objects chosen per start request by class name.
 * onStartCommand reads the class name from the "service_proxy_classname" extra. getProxyService
 * creates and caches one instance per name from the jfq plugin and calls its onCreate, and the
 * start command is then forwarded. onDestroy and onLowMemory go to every cached instance. All
 * calls go through invokeMethod, which catches reflection errors, so a failing plugin method never
 * reaches the caller.
 */
package com.m4399.gamecenter.plugin.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;

import timber.log.Timber;

public class ServiceProxyImp implements ServiceProxyInterface {
    private static ServiceProxyImp mInstance;

    public static final String ServiceProxyClassName = "service_proxy_classname";

    /**
     * Cache of plugin service objects keyed by fully qualified class name; getProxyService fills
     * it and onDestroy empties it.
     */
    private HashMap<String, Object> mServiceProxys = new HashMap<>();

    public static ServiceProxyImp getInstance() {
        synchronized (PluginService.class) {
            if (mInstance == null) {
                mInstance = new ServiceProxyImp();
            }
        }
        return mInstance;
    }

    private Object getProxyService(String serviceProxyClassName) {
        if (TextUtils.isEmpty(serviceProxyClassName)) {
            return null;
        }
        // A cached instance is reused, so its onCreate runs once per class name until onDestroy
        // clears the cache.
        Object serviceProxy = mServiceProxys.get(serviceProxyClassName);
        if (serviceProxy != null) {
            return serviceProxy;
        }
        try {
            PluginPackage pluginPackage = PluginManager.getInstance().getPluginPackage(
                    "com.m4399.gamecenter.plugin.jfq");
            if (pluginPackage == null) {
                Timber.e("积分墙服务启动失败");
                return null;
            }
            Class<?> pluginClass = pluginPackage.getPluginClassLoader().loadClass(serviceProxyClassName);
            Constructor<?> constructors = pluginClass.getConstructor(
                    new Class[]{Context.class});
            constructors.setAccessible(true);
            // The plugin package's Context is passed, not a host Service, so the class needs a
            // public constructor that takes a single Context.
            serviceProxy = constructors.newInstance(pluginPackage.getPluginContext());
            invokeMethod(serviceProxy, pluginClass, "onCreate", null, null);
            // Caching happens after onCreate, and invokeMethod swallows errors, so an instance
            // whose onCreate failed is still cached and reused.
            mServiceProxys.put(serviceProxyClassName, serviceProxy);
            return serviceProxy;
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
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without extras there is no class name to route by, so the request just returns
        // START_STICKY.
        if (intent == null || intent.getExtras() == null) {
            return Service.START_STICKY;
        }

        String serviceProxyClassName = "";
        try {
            // If reading the extra throws, the name stays empty, getProxyService returns null and
            // nothing is forwarded.
            serviceProxyClassName = intent.getStringExtra(ServiceProxyClassName);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        Object serviceProxy = getProxyService(serviceProxyClassName);
        if (serviceProxy == null) {
            return Service.START_STICKY;
        }
        Class clazz = serviceProxy.getClass();
        Class[] parameterTypes = {Intent.class, int.class, int.class};
        Object[] values = {intent, flags, startId};
        // The plugin's return value is ignored, and the host always gets START_STICKY. flags and
        // startId are autoboxed into the values array and matched against the int.class parameter
        // types.
        invokeMethod(serviceProxy, clazz, "onStartCommand", parameterTypes, values);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (Iterator iterator = mServiceProxys.keySet().iterator(); iterator.hasNext();) {
            String serviceProxyClassName = (String)iterator.next();
            Object serviceProxy = mServiceProxys.get(serviceProxyClassName);
            invokeMethod(serviceProxy, serviceProxy.getClass(), "onDestroy", null, null);
        }
        // Clearing the cache lets a later start request create and initialise a fresh instance for
        // the same class name.
        mServiceProxys.clear();
    }

    @Override
    public void onLowMemory() {
        for (Iterator iterator = mServiceProxys.keySet().iterator(); iterator.hasNext();) {
            String serviceProxyClassName = (String)iterator.next();
            Object serviceProxy = mServiceProxys.get(serviceProxyClassName);
            invokeMethod(serviceProxy, serviceProxy.getClass(), "onLowMemory", null, null);
        }
    }

    public static Object invokeMethod(Object target, Class clazz, String method,
                                      Class[] parameterTypes, Object[] values) {
        try {
            Method declaredMethod = null;

            // getDeclaredMethod sees only methods declared on clazz itself, not inherited ones, so
            // a plugin class must declare onCreate, onStartCommand, onDestroy and onLowMemory
            // directly to receive them.
            if (parameterTypes == null || parameterTypes.length == 0) {
                declaredMethod = clazz.getDeclaredMethod(method);
            } else {
                declaredMethod = clazz.getDeclaredMethod(method, parameterTypes);
            }

            if (!declaredMethod.isAccessible()) {
                declaredMethod.setAccessible(true);
            }

            return declaredMethod.invoke(target, values);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // null is returned both for void methods and for any caught failure, so callers cannot
        // tell them apart.
        return null;
    }


}
