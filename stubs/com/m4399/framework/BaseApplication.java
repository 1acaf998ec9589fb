package com.m4399.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.RefInvoker;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.subjects.PublishSubject;

/**
 * Stands in for the host's framework: the host program's Application, which the plug-in reaches
 * through getApplication(). Settings (Java system properties):
 * gamecenter.api.host - the API server of every api type, default http://127.0.0.1:8399 (the API
 * server stand-in on this machine); gamecenter.api.host.N - the one of api type N;
 * gamecenter.upload.host - the upload server (scheme and host) that the plug-in's upload addresses
 * are sent to, their paths kept; default: the host each address names;
 * gamecenter.channel (default "default"), gamecenter.release.mode (1 release, 2 internal; default
 * 1), gamecenter.env (default "online").
 * Host functions (excHostFunc): getWeChatApi alone (the WeChat SDK stand-in); others answer null.
 */
public class BaseApplication extends Application {
    private static BaseApplication sApplication;
    private Activity mCurrentActivity;
    private IStartupConfig mStartupConfig;
    private final ServerHostManager mServerHostManager = new ServerHostManager();
    private final HttpAgent mHttpAgent = new HttpAgent();
    private final PublishSubject<String> mLoginInvalidObserver = PublishSubject.create();
    private final PublishSubject<String> mServiceLauncher = PublishSubject.create();

    public static BaseApplication getApplication() {
        return sApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * "getWeChatApi" (app id) gives the WeChat SDK stand-in's API, whose answer to a share is handed
     * to the plug-in as the host does, by PluginCommand's "WeChatShareResp". Others answer null.
     */
    public Object excHostFunc(String name, Object... args) {
        if ("getWeChatApi".equals(name)) {
            return WXAPIFactory.createWXAPI(this, (String) args[0], new WXAPIFactory.ResponseHandler() {
                @Override
                public void onResp(BaseReq req, int errCode) {
                    if (req instanceof SendMessageToWX.Req) {
                        RefInvoker.invokeStaticMethod("com.m4399.gamecenter.plugin.main.PluginCommand", "excPluginFunc",
                                new Class[]{String.class, Object[].class}, new Object[]{"WeChatShareResp", new Object[]{errCode}});
                    }
                }
            });
        }
        return null;
    }

    public ServerHostManager getServerHostManager() {
        return mServerHostManager;
    }

    public HttpAgent getHttpAgent() {
        return mHttpAgent;
    }

    /**
     * Emits the server's message when a request finds the login no longer valid.
     */
    public PublishSubject<String> getLoginInvalidObserver() {
        return mLoginInvalidObserver;
    }

    /**
     * Takes the names of the host services the plug-in asks to start ("startService", "loadAd").
     */
    public PublishSubject<String> getServiceLauncher() {
        return mServiceLauncher;
    }

    public IStartupConfig getStartupConfig() {
        if (mStartupConfig == null) {
            PackageInfo info;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = new PackageInfo();
            }
            final PackageInfo packageInfo = info;
            mStartupConfig = new IStartupConfig() {
                @Override
                public String getChannel() {
                    return System.getProperty("gamecenter.channel", "default");
                }

                @Override
                public boolean isDingzhiChannel() {
                    return false;
                }

                @Override
                public int getVersionCode() {
                    return packageInfo.versionCode;
                }

                @Override
                public String getVersionName() {
                    return packageInfo.versionName;
                }

                @Override
                public int getReleaseMode() {
                    return Integer.parseInt(System.getProperty("gamecenter.release.mode", "1"));
                }

                @Override
                public boolean isDebug() {
                    return getReleaseMode() == 2;
                }

                @Override
                public String getDefaultEnv() {
                    return System.getProperty("gamecenter.env", "online");
                }

                @Override
                public boolean isShowLaunchGuide() {
                    return false;
                }

                @Override
                public String getPushKeysDescription() {
                    return "";
                }
            };
        }
        return mStartupConfig;
    }

    /**
     * The API server address of each api type, read from the settings; reset reads them again.
     */
    public static class ServerHostManager {
        private final SparseArray<String> mHosts = new SparseArray<>();

        public synchronized String getApiServerHost(int apiType) {
            String host = mHosts.get(apiType);
            if (host == null) {
                host = System.getProperty("gamecenter.api.host." + apiType,
                        System.getProperty("gamecenter.api.host", "http://127.0.0.1:8399"));
                if (host.endsWith("/")) {
                    host = host.substring(0, host.length() - 1);
                }
                mHosts.put(apiType, host);
            }
            return host;
        }

        public String getStaticWapApiServerHost() {
            return getApiServerHost(0) + "/";
        }

        /**
         * The upload address url on the gamecenter.upload.host server, its path kept; url itself when
         * the setting is not given.
         */
        public String getUploadServerUrl(String url) {
            String host = System.getProperty("gamecenter.upload.host");
            return host == null || url == null ? url : url.replaceFirst("^[a-z]+://[^/]+/?", host.replaceFirst("/*$", "/"));
        }

        public synchronized void resetApiServerHost() {
            mHosts.clear();
        }
    }

    /**
     * The user agent and headers every API request carries.
     */
    public static class HttpAgent {
        public String getHttpRequestAgent() {
            return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }

        public ArrayMap<String, String> getHttpRequestHeader() {
            ArrayMap<String, String> headers = new ArrayMap<>();
            headers.put("User-Agent", getHttpRequestAgent());
            return headers;
        }
    }
}
