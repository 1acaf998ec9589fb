/*
 * Starts each plugin service class listed in sServiceClassNames from the jfq plugin through
 * reflection and forwards start commands to it. onCreate builds each class with the host Service
 * as its only constructor argument. It stores the object and its createServer and startServer
 * methods in maps keyed by class name, then calls createServer. onStartCommand looks those entries
 * up again by the same name. The host must be set through setServiceContext before onCreate,
 * otherwise the plugin receives a null Context.
 */
package com.m4399.gamecenter.plugin.main.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

public class PluginService extends Service {
    private static PluginService mInstance;

    /**
     * Adding a class name here makes both onCreate and onStartCommand handle it; each listed class
     * needs a public (Context) constructor and public createServer() and startServer(Intent)
     * methods.
     */
    private static final String[] sServiceClassNames = new String[] {
            "cn.m4399.offerwall.api.OfferwallFPlugin"
    };

    private Service mServiceContext;
    private ArrayMap<String, Object> mServiceMap = new ArrayMap<>();
    private ArrayMap<String, Method> mCreateMap = new ArrayMap<>();
    private ArrayMap<String, Method> mStartCommandMap = new ArrayMap<>();

    public static PluginService getInstance() {
        synchronized (PluginService.class) {
            if (mInstance == null) {
                mInstance = new PluginService();
            }
        }
        return mInstance;
    }

    public PluginService setServiceContext(Service serviceContext) {
        mServiceContext = serviceContext;
        return this;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        PluginPackage pluginPackage = PluginManager.getInstance().getPluginPackage(
                "com.m4399.gamecenter.plugin.jfq");
        // Without the plugin the maps stay empty, so every later onStartCommand returns
        // START_STICKY_COMPATIBILITY.
        if (pluginPackage == null) {
            Timber.e("积分墙服务启动失败");
            return;
        }
        for (String serviceClassName : sServiceClassNames) {
            try {
                Class<?> pluginClass = pluginPackage.getPluginClassLoader().loadClass(serviceClassName);
                Constructor<?> constructors = pluginClass.getConstructor(
                        new Class[]{Context.class});
                constructors.setAccessible(true);
                Object serviceObj = constructors.newInstance(mServiceContext);
                // Entries are stored as each step succeeds. If startServer is missing, the object
                // and createServer are mapped but no start method is, and createServer is never
                // invoked.
                mServiceMap.put(serviceClassName, serviceObj);

                Method createMethod = serviceObj.getClass().getMethod("createServer");
                mCreateMap.put(serviceClassName, createMethod);

                Method startCommandMethod = serviceObj.getClass().getMethod("startServer", Intent.class);
                mStartCommandMap.put(serviceClassName, startCommandMethod);

                if (createMethod == null || serviceObj == null) {
                    return;
                }

                createMethod.invoke(serviceObj);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (String serviceClassName : sServiceClassNames) {
            try {
                Method startMethod = mStartCommandMap.get(serviceClassName);
                Object serviceProxy = mServiceMap.get(serviceClassName);
                // A missing entry for any class ends the loop at once with
                // START_STICKY_COMPATIBILITY and skips the classes after it; START_STICKY is
                // returned only when every class was started.
                if (startMethod == null || serviceProxy == null) {
                    return Service.START_STICKY_COMPATIBILITY;
                }

                startMethod.invoke(serviceProxy, intent);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return Service.START_STICKY;
    }
}
