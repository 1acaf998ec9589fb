// Stands in for the host's framework (com.m4399.framework.utils.DeviceUtils): screen and device
// facts read from the running device.
package com.m4399.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.m4399.framework.BaseApplication;

import java.util.UUID;

public class DeviceUtils {

    private static final String[] OS_VERSION_NAMES = {"", "1.0", "1.1", "1.5", "1.6", "2.0", "2.0.1", "2.1",
            "2.2", "2.3", "2.3.3", "3.0", "3.1", "3.2", "4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W",
            "5.0", "5.1", "6.0", "7.0", "7.1", "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};

    public static int getDeviceWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The shorter side, whatever the orientation.
     */
    public static int getDeviceWidthPixelsAbs(Context context) {
        return Math.min(getDeviceWidthPixels(context), getDeviceHeightPixels(context));
    }

    /**
     * Derived from the Android id and the model, so it stays the same on one device.
     */
    public static String getUniqueID() {
        String seed = getAndroidId() + Build.MANUFACTURER + Build.MODEL;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(BaseApplication.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImsi() {
        try {
            TelephonyManager manager = (TelephonyManager) BaseApplication.getApplication()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static String getWifiMacAddress() {
        try {
            WifiManager manager = (WifiManager) BaseApplication.getApplication().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Percent of charge, 0 when the battery state is unknown.
     */
    public static int getBatteryLevel() {
        Intent battery = BaseApplication.getApplication().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale <= 0 ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * API level to release name: 19 gives "4.4", 21 gives "5.0".
     */
    public static String getOSVersionNameByVersionCode(int versionCode) {
        if (versionCode > 0 && versionCode < OS_VERSION_NAMES.length) {
            return OS_VERSION_NAMES[versionCode];
        }
        return String.valueOf(versionCode);
    }

    public static boolean isXiaoMiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
