/*
 * Plugin application that keeps static handles to its context, a Handler and the main thread id,
 * then runs one-time setup when the host initializes the plugin. Setup builds the Glide singleton
 * by reflection, records version codes in Config, ensures user data is loaded, and fills
 * StatConfig with device, channel, environment and version data before starting StatManager.
 * onCreate sets the instance that getApplication returns, while onInitPlugin sets the context,
 * handler and thread id. Each getter therefore returns null or 0 until its own callback has run.
 */
package com.m4399.gamecenter.plugin.main;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.plugin.systemservice.CompatForSupportv7ViewInflater;
import com.m4399.stat.StatConfig;
import com.m4399.support.controllers.ActivityPageTracer;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PluginApplication extends com.m4399.plugin.PluginApplication {
    public static final String PLUGIN_MAIN_PACKAGE_NAME = "com.m4399.gamecenter.plugin.main";
    private static PluginApplication mApplication;
    private static Context mContext;
    private static Handler mHandler;
    private static int mMainThreadId;
    private String mFullVersionCode = "";

    public static PluginApplication getApplication() {
        return mApplication;
    }

    public static Context getContext() {
        return mContext;
    }

    public String getFullVersionCode() {
        return mFullVersionCode;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    @Override
    public void onInitPlugin(Context context) {
        super.onInitPlugin(context);
        mContext = context;
        // Records the id of the thread that calls onInitPlugin; getMainThreadId returns that id.
        mMainThreadId = android.os.Process.myTid();
        // The no-argument Handler binds to the calling thread's Looper, so getHandler posts to
        // that same thread.
        mHandler = new Handler();
        initPlugin();
    }

    /**
     * 通过反射创建 Glide 实例并设置为全局单例
     */
    private void initGlide() {
        GlideModule glideModule = new GameCenterGlideConfig();
        GlideBuilder builder = new GlideBuilder(this);
        // Options must be applied before the instance is created, and components registered after
        // it, because registerComponents needs the built Glide.
        glideModule.applyOptions(this, builder);
        //创建实例
        Glide glide = (Glide) RefInvoker.invokeMethod(builder, GlideBuilder.class, "createGlide", null, null);
        glideModule.registerComponents(this, glide);
        // Stores the instance in Glide's static glide field, with a null target because the field
        // is static, so the library uses this configured instance.
        RefInvoker.setField(null, Glide.class, "glide", glide);
    }

    private void initPlugin() {
        initGlide();

        int version = getPluginPackage().getVersionCode();
        // The value is cast and unboxed directly, so it must be a non-null Integer.
        int mainPluginVersionCode = (Integer) Config.getValue(PrefKey.MAIN_PLUGIN_VERSION_CODE);
        String mainPluginVersionName = getPluginPackage().getVersionName();
        // The three keys are rewritten only when the plugin's version code differs from the stored
        // one. For example, name "5.2" and code 120 give the display version "5.2.120".
        if (version != mainPluginVersionCode) {
            Config.setValue(PrefKey.MAIN_PLUGIN_VERSION_CODE, version);
            Config.setValue(PrefKey.MAIN_PLUGIN_VERSION, mainPluginVersionName);
            String mainPlugVal = mainPluginVersionName + "." + version;
            Config.setValue(PrefKey.APP_DISPLAY_VERSION, mainPlugVal);
        }

        final IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        // Joins the host version code with the plugin's: host 300 and plugin 120 give "300.120".
        // This value is reported below as the stat version code.
        mFullVersionCode = startupConfig.getVersionCode() + "." + version;

        if (!UserCenterManager.getInstance().isInitUser()) {
            UserCenterManager.getInstance().initUserData();
        }

        ShopThemeManager.getInstance().initMainPluginPackName(PLUGIN_MAIN_PACKAGE_NAME);

        // 初始化统计配置
        String channel = BaseApplication.getApplication().getStartupConfig().getChannel();
        String udid = UdidManager.getInstance().getUdid();
        // With no cached udid, StatConfig receives it later from the observable, on a new thread;
        // otherwise it is set at once.
        if (TextUtils.isEmpty(udid)) {
            UdidManager.getInstance().asGetUdidObservable()
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String udid) {
                            saveUdid(udid);
                        }

                        public void saveUdid(String udid) {
                            StatConfig.setUDID(udid);
                        }
                    });
        } else {
            StatConfig.setUDID(udid);
        }
        StatConfig.setDeviceId((String) Config.getValue(SysConfigKey.UNIQUEID));
        StatConfig.setChannel(channel);
        String environment = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
        // The environment values "t2" and "test" mark a development build; any other value,
        // including null, counts as online.
        boolean isEnvironmentDevelop = "t2".equals(environment) || "test".equals(environment);
        boolean isOnline = !isEnvironmentDevelop;
        StatConfig.setOnline(isOnline);
        StatConfig.setAppName("4399GameCenter");
        StatConfig.setDeviceModel((String) Config.getValue(SysConfigKey.DEVICE_NAME));
        StatConfig.setVersionCode(mFullVersionCode);
        StatConfig.setVersionName(mainPluginVersionName);
        StatConfig.GLOBE_PAGE_TRACE = ActivityPageTracer.GLOBE_PAGE_TRACE;

        // The provider is queried on each getValue call, so the channel is read at that time
        // rather than at init.
        StatConfig.setUpgradeChannelImp(new StatConfig.UpgradeChannelProvider() {
            @Override
            public String getValue() {
                return PluginUtils.getCurrentChannel();
            }
        });
        StatManager.getInstance().init();

        CompatForSupportv7ViewInflater.installConstructorCache(getPluginPackage().getPluginClassLoader());

        //模拟器checking
        EmulatorChecker.checkAndSaveIsEmulator(new CheckListener() {
            @Override
            public void onCheckFinish(Object sender, Object... args) {
                // sender carries the check result and must be a Boolean.
                handleCheckResult((Boolean) sender, args);
            }

            @Override
            public void onChecking() {

            }

            public void handleCheckResult(Boolean isEmualtor, Object... args) {
                //是模拟器且发布模式为 2
                if (startupConfig.getReleaseMode() == 2 && isEmualtor) {

                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }
}
