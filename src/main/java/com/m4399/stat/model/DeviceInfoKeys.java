package com.m4399.stat.model;

/**
 * Names DeviceIdentity stores the ids under, in its preferences and its .disys file.
 */
class DeviceInfoKeys {
    static final String IMEI = "imei";
    static final String MAC_ADDRESS = "mac_address";
    static final String ANDROID_ID = "android_id";
    static final String GUID = "guid";
    static final String FINGERPRINT = "fingerprint";
}
