/*
 * Assembles each outgoing LogPackage. Events queue through addPending until flush appends them to
 * the package, stamped with the stored session id, and empties the queue. The same call adds app,
 * device, network and request statistics. App, device and network details are gathered on first
 * use and then reused for every later package, so they reflect the state at that first access.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.m4399.stat.StatConfig;
import com.m4399.stat.model.AnalyticsEvent;
import com.m4399.stat.model.AppInfo;
import com.m4399.stat.model.ClientStats;
import com.m4399.stat.model.DeviceDetails;
import com.m4399.stat.model.Level;
import com.m4399.stat.model.LogPackage;
import com.m4399.stat.model.NetworkInfo;
import com.m4399.stat.model.NetworkType;
import com.m4399.stat.model.ScreenSize;
import com.m4399.stat.model.SessionInfo;
import com.m4399.stat.report.StatPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects pending events and the session, app, device and network info,
 * and merges them into a LogPackage when it is flushed, clearing the pending events.
 */
public class ReportBuilder {
    /**
     * Queued AnalyticsEvent objects, appended to the package in insertion order by flush.
     */
    private List<AnalyticsEvent> pendingListeners = new ArrayList<>();
    /**
     * Counted as one pending item by pendingCount while non-null; cleared once flush attaches it.
     */
    private SessionInfo sessionInfo = null;
    private AppInfo appInfo = null;
    private DeviceDetails deviceInfo = null;
    private NetworkInfo networkInfo = null;
    private Context context = null;

    public ReportBuilder(Context context) {
        this.context = context;
    }

    /**
     * All setters share one try block, so the first exception leaves every later field unset. For
     * example, an empty version code makes parseInt throw, and the signature, vertical type and
     * SDK version are then skipped. Wrapper fields are set only when both wrapper values are
     * non-null.
     */
    private void fillAppInfo(Context context) {
        try {
            appInfo.setAppKey(StatConfig.getAppKey(context));
            appInfo.setChannel(StatConfig.getChannel(context));
            if(StatConfig.mWrapperType!=null && StatConfig.mWrapperVersion!=null){
                appInfo.setWrapperType(StatConfig.mWrapperType);
                appInfo.setWrapperVersion(StatConfig.mWrapperVersion);
            }

            appInfo.setPackageName(DeviceInfo.getPackageName(context));
            appInfo.setLevel(Level.FIRST);
            appInfo.setSchemaVersion("1.0");

            appInfo.setAppVersionName(DeviceInfo.getVersionName(context));
            appInfo.setAppVersionCode(Integer.parseInt(getVersionCode(context)));
            appInfo.setSignatureMd5(DeviceInfo.getSignatureMd5(context));
            appInfo.setVerticalType(StatConfig.mVerticalType);
            appInfo.setSdkVersion(StatConfig.getSDKVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the empty string when the package manager cannot find this package.
     */
    private String getVersionCode(Context context) {
        String versionCode;
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = String.valueOf(manager.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "";
        }
        return versionCode;
    }


    /**
     * As with app info, one exception stops the remaining setters. Element 1 of the screen size
     * array is passed as the first ScreenSize argument and element 0 as the second; a null array
     * leaves screen size unset.
     */
    private void fillDeviceInfo(Context context) {
        try {
            deviceInfo.setCpuInfo(DeviceInfo.getCpuInfo());
            deviceInfo.setMacAddress(DeviceInfo.getMacAddress2(context));
            deviceInfo.setDeviceId(DeviceInfo.getDeviceIdMd5(context));
            deviceInfo.setDeviceIdFallback(DeviceInfo.deviceIds.getFingerprint(context));
            deviceInfo.setModel(android.os.Build.MODEL);
            deviceInfo.setOs("Android");
            deviceInfo.setOsVersion(android.os.Build.VERSION.RELEASE);;
            int[] screenSize = DeviceInfo.getScreenSize(context);
            if(screenSize != null) {
               deviceInfo.setScreenSize(new ScreenSize(screenSize[1], screenSize[0]));
            }
            if(StatConfig.GPU_RENDERER != null && StatConfig.GPU_VENDER != null){
            }

            deviceInfo.setBoard(android.os.Build.BOARD);
            deviceInfo.setBrand(android.os.Build.BRAND);
            deviceInfo.setBuildTime(android.os.Build.TIME);
            deviceInfo.setManufacturer(android.os.Build.MANUFACTURER);
            deviceInfo.setBuildId(android.os.Build.ID);
            deviceInfo.setDevice(android.os.Build.DEVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void fillNetworkInfo(Context context) {
        try {
            String[] netStatus = DeviceInfo.getNetworkTypeAndSubtype(context);
            // Only the exact strings "WIFI" and "2G/3G" map to wifi and cellular; any other value
            // becomes other.
            if("WIFI".equals(netStatus[0])) {
                networkInfo.setNetworkType(NetworkType.wifi);
            } else if("2G/3G".equals(netStatus[0])) {
                networkInfo.setNetworkType(NetworkType.cellular);
            } else {
                networkInfo.setNetworkType(NetworkType.other);
            }
            // An empty subtype is skipped, leaving the field at its default.
            if(!"".equals(netStatus[1])){
                networkInfo.setNetworkSubtype(netStatus[1]);
            }
            networkInfo.setCarrierName(DeviceInfo.getCarrierName(context));
            String[] localeInfo = DeviceInfo.getCountryAndLanguage(context);
            networkInfo.setAppLabel(DeviceInfo.getAppLabel(context));
            networkInfo.setCountry(localeInfo[0]);
            networkInfo.setLanguage(localeInfo[1]);
            networkInfo.setTimeZoneOffset(DeviceInfo.getTimeZoneOffset(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued events plus one for waiting session info, so three events and a session give 4.
     */
    public synchronized int pendingCount() {
        int result = pendingListeners.size();
        if (sessionInfo != null) result += 1;
        return result;
    }

    /**
     * The session id is read before taking the lock and defaults to "" when none is stored; every
     * event in this flush gets that same id.
     */
    public void flush(LogPackage msg) {
        String session_id = StatPreferences.getGeneralConfigPrefs(context).getString("session_id", "");
        if (session_id != null) {
            synchronized (this) {
                if (sessionInfo!=null) {
                    RequestTracker requestTracker = new RequestTracker(context);
                    // Session info goes out only when no successful request is on record and no
                    // cached files remain; otherwise it stays for a later flush.
                    if (requestTracker.canSendFirstRequest()) {
                        msg.setSessionInfo(sessionInfo);
                        sessionInfo = null;
                    }
                }
                for (AnalyticsEvent event : pendingListeners) event.appendTo(msg, session_id);
                // Clearing under the same lock keeps addPending from adding an event between
                // appending and clearing, where it would be lost.
                pendingListeners.clear();
                // These getters take the same lock again, which works because Java monitors are
                // reentrant.
                msg.setAppInfo(getAppInfo());
                msg.setDeviceInfo(getDeviceInfo());
                msg.setNetworkInfo(getNetworkInfo());
                msg.setRequestStats(getRequestStats());
            }
        }
    }

    public synchronized void addPending(AnalyticsEvent listener) {
        pendingListeners.add(listener);
    }

    /**
     * Builds and fills the AppInfo on the first call only; later calls return that instance, even
     * if an exception left it partly filled.
     */
    public synchronized AppInfo getAppInfo() {
        if (appInfo == null) {
            appInfo = new AppInfo();
            fillAppInfo(context);
        }
        return appInfo;
    }
    public synchronized DeviceDetails getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceDetails();
            fillDeviceInfo(context);
        }
        return deviceInfo;
    }
    public synchronized NetworkInfo getNetworkInfo() {
        if (networkInfo == null) {
            networkInfo = new NetworkInfo();
            fillNetworkInfo(context);
        }
        return networkInfo;
    }
    /**
     * Not cached: reads the counters from preferences on each call and falls back to an empty
     * ClientStats if loading throws.
     */
    public ClientStats getRequestStats() {
        ClientStats stats;
        try {
            stats = RequestTracker.loadStats(context);
        } catch (Exception e) {
            e.printStackTrace();
            stats = new ClientStats();
        }
        return stats;
    }
}
