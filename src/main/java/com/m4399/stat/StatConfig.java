/*
 * Process-wide static settings read by the statistics code: device and user identifiers, app key,
 * channels, location, auth values, feature switches and the page trace added to error reports.
 * Most members are plain setters and getters over public or private static fields. The app key,
 * channel and upgrade channel are resolved lazily: an explicitly set value wins, and otherwise the
 * first get fills the field from DeviceInfo, StatCache or a registered UpgradeChannelProvider and
 * caches it for later calls.
 */
package com.m4399.stat;

import android.content.Context;
import android.text.TextUtils;

import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.StatCache;

/** 配置类 */
public class StatConfig{

    /** 是否在线、默认true */
    public static boolean isOnline = true;
    /** 唯一标识、用户设备ID */
    public static String DEVICEID;
    /** 程序的KEY */
    private static String appKey = null;
    /** 延迟时间窗口（毫秒） */
    public static int sLatentWindow;
    /** 渠道 */
    private static String channel = null;
    /** 类型 */
    public static String mWrapperType = null;
    /** 版本 */
    public static String mWrapperVersion = null;
    /** 垂直类型 */
    public static int mVerticalType;
    /** 当前页面信息 */
    public static StringBuilder GLOBE_PAGE_TRACE;
    /** GPU Vender */
    public static String GPU_VENDER = "";
    /** GPU Renderer */
    public static String GPU_RENDERER = "";
    /** 是否对数据进行加密 */
    public static boolean sEncrypt = false;
    /** 用户位置 */
    private static double[] location = null;
    public static String pauth = null;
    public static String mauth = null;
    /** 程序名称 */
    public static String APP_NAME = null;
    public static String UA = null;
    public static String VERSION_CODE = null;
    public static String VERSION_NAME = null;
    public static String deviceModel = null;
    public static boolean ACTIVITY_DURATION_OPEN = true;
    public static boolean COMPRESS_DATA = true;
    public static boolean ENABLE_MEMORY_BUFFER = true;
    public static boolean CATCH_EXCEPTION = true;
    /**
     * This is 30 seconds expressed in milliseconds.
     */
    public static long kContinueSessionMillis = 30 * 1000;
    public static String UDID = null;
    public static int errorIdLineMatchStrategy = 3;
    public static boolean errorIdFirstLineMatchFull = false;
    private static String upgradeChannel;
    private static UpgradeChannelProvider upgradeChannelProvider;

    /**
     * 获取当前SDK版本
     */
    public static String getSDKVersion() {
        if (mVerticalType == 1) {
        }
        return "1.0";
    }

    /**
     *
     * 设置是否使用加密，默认不使用
     *
     * @param flag boolean
     */
    public static void enableEncrypt(boolean flag) {
        sEncrypt = flag;
    }

    public static String getCurrentPageTrace() {
        // A missing trace becomes an empty string, so callers can put the result straight into a
        // report map.
        if (GLOBE_PAGE_TRACE != null) {
            return GLOBE_PAGE_TRACE.toString();
        }
        return "";
    }

    public static void setOnline(boolean flag) {
        isOnline = flag;
    }

    public static void setDeviceId(String deviceId) {
        DEVICEID = deviceId;
    }

    public static void setAppKey(Context context, String appKey) {
        // Without a context, neither DeviceInfo nor StatCache can be consulted, so the given key
        // is stored exactly as passed.
        if (context == null) {
            StatConfig.appKey = appKey;
            return;
        }
        // A non-empty caller key always wins and is never written to the cache on this path.
        if (!TextUtils.isEmpty(appKey)) {
            // 优先取得用户设置的 Appkey
            StatConfig.appKey = appKey;
        } else {
            String localAppKey = DeviceInfo.getAppKey(context);
            if (TextUtils.isEmpty(localAppKey)) {
                // With no key from DeviceInfo, the cached key is consulted. If the cache holds
                // nothing, the caller's value is stored there. If the cache holds a different key,
                // that cached key replaces the caller's value.
                String cacheAppKey = StatCache.getInstance(context).getAppKey();
                if (TextUtils.isEmpty(cacheAppKey)) {
                    StatCache.getInstance(context).setAppKey(appKey);
                } else if (!cacheAppKey.equals(appKey)) {
                    Logger.info("Appkey和上次配置的不一致 ");
                    // 未设置 Appkey 时使用缓存中的 Appkey
                    appKey = cacheAppKey;
                }
                StatConfig.appKey = appKey;
            } else {
                // 优先取得用户xml中配置的 Appkey
                StatConfig.appKey = localAppKey;
                if (!localAppKey.equals(appKey)) {
                    Logger.info("Appkey和AndroidManifest.xml中配置的不一致 ");
                }
            }
        }
    }

    public static String getAppKey(Context context) {
        // Lookup order on each call is: the stored field, then DeviceInfo, then StatCache. An
        // empty result leaves the field empty, so the lookup is repeated on the next call.
        if(TextUtils.isEmpty(appKey)){
            appKey = DeviceInfo.getAppKey(context);
            if(TextUtils.isEmpty(appKey)){
                appKey = StatCache.getInstance(context).getAppKey();
            }
        }
        return appKey;
    }

    public static void setAppName(String appName) {
        APP_NAME = appName;
    }

    public static String getUDID(Context context) {
        // The context is not used; an unset UDID is returned as an empty string instead of null.
        if (UDID == null) {
            return "";
        }
        return UDID;
    }

    public static String getUpgradeChannel(){
        // The provider is asked only while no upgrade channel is stored, and its answer is cached.
        // If it returns an empty value, it will be asked again on the next call.
        if(TextUtils.isEmpty(upgradeChannel) && upgradeChannelProvider != null){
            upgradeChannel = upgradeChannelProvider.getValue();
        }
        
        return upgradeChannel;    
    }

    public static String getDeviceModel(){
        return deviceModel;    
    }

    public static void setDeviceModel(String deviceModel){
        StatConfig.deviceModel = deviceModel;    
    }

    public static void setPauth(String value){
        pauth = value;    
    }

    public static void setMauth(String value){
        mauth = value;    
    }

    public static void setUDID(String value){
        UDID = value;    
    }

    public static void setUA(String value){
        UA = value;    
    }

    public static void setVersionCode(String value){
        VERSION_CODE = value;    
    }

    public static void setVersionName(String value){
        VERSION_NAME = value;    
    }

    public static String getChannel(Context context) {
        // The channel is filled from DeviceInfo on first use unless setChannel stored a non-empty
        // value first.
        if(TextUtils.isEmpty(channel)){
            channel = DeviceInfo.getChannel(context);
        }

        return channel;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void setUpgradeChannel(String ch) {
        upgradeChannel = ch;
    }

    public static void setUpgradeChannelImp(UpgradeChannelProvider provider) {
        upgradeChannelProvider = provider;
    }

    public static boolean isOnline() {
        return isOnline;
    }

    /**
     * 设置地理位置
     * @param latitude
     * @param longititude
     */
    public static void setLocation(double latitude, double longititude) {
        // The array is created on the first call and then reused. getLocation returns null until
        // this runs, and afterwards returns the same array, whose index 0 holds latitude and index
        // 1 holds longitude.
        if (null == location) {
            location = new double[2];
        }
        location[0] = latitude;
        location[1] = longititude;
    }

    /**
     * 获得地理位置
     */
    public static double[] getLocation() {
        return location;
    }


    /**
     * 设置延迟时间窗口
     * @param windows 秒
     */
    public static void setLatencyWindow(long windows) {
        // The cast applies to windows before the multiplication, so the product is computed in
        // int; 5 seconds gives 5000.
        sLatentWindow = (int) windows * 1000;
    }

    /**
     * Registered through setUpgradeChannelImp and queried by getUpgradeChannel only when no
     * upgrade channel is stored.
     */
    public interface UpgradeChannelProvider{
        String getValue();    
    }
}
