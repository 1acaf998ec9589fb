package com.m4399.framework.manager.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stands in for the host's framework: the state of the device's network at one moment. Type 0 is
 * no network, 999 Wi-Fi, any other a mobile network (its subtype).
 */
public class NetworkStats {
    private final int mType;
    private final String mTypeName;

    NetworkStats(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            mType = 0;
            mTypeName = "NONE";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            mType = 999;
            mTypeName = "WIFI";
        } else {
            mType = info.getSubtype() > 0 ? info.getSubtype() : 1;
            mTypeName = info.getSubtypeName() == null || info.getSubtypeName().isEmpty() ? "MOBILE" : info.getSubtypeName();
        }
    }

    public int getNetworkType() {
        return mType;
    }

    public String getNetworkTypeName() {
        return mTypeName;
    }

    public boolean networkAvalible() {
        return mType != 0;
    }

    public boolean checkIsWifi() {
        return mType == 999;
    }

    public boolean networkMobile() {
        return mType != 0 && mType != 999;
    }
}
