/*
 * Holds the network type, subtype, carrier name, app label, country, language and time-zone offset
 * of a device as plain fields that ReportBuilder fills one setter at a time. Each setter stores
 * its argument as given. A string never set stays null, and the offset stays 0.
 */
package com.m4399.stat.model;

/**
 * Network and locale of the device a package comes from, filled by ReportBuilder.
 */
public class NetworkInfo {
    private NetworkType networkType;
    private String networkSubtype;
    private String carrierName;
    private String appLabel;
    private String country;
    private String language;
    /**
     * Starts at 0 and stays 0 until setTimeZoneOffset is called.
     */
    private int timeZoneOffset;

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public void setNetworkSubtype(String networkSubtype) {
        this.networkSubtype = networkSubtype;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}
