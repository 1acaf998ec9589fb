/*
 * Holds hardware and OS details of the device. Every setter just stores its argument, so null or a
 * repeated call simply replaces the value. The class has no getters or encoding, and
 * LogPackage.writeTo leaves it out of the bytes, so it exists only in memory with the package it
 * is set on.
 */
package com.m4399.stat.model;

/**
 * The device a package comes from, filled by ReportBuilder.
 */
public class DeviceDetails {
    private String cpuInfo;
    private String macAddress;
    private String deviceId;
    private String deviceIdFallback;
    private String model;
    private String os;
    private String osVersion;
    private ScreenSize screenSize;
    private String board;
    private String brand;
    /**
     * buildTime stays 0 until setBuildTime is called, while the string fields and screenSize stay
     * null.
     */
    private long buildTime;
    private String manufacturer;
    private String buildId;
    private String device;

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIdFallback(String deviceIdFallback) {
        this.deviceIdFallback = deviceIdFallback;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Keeps the reference passed in rather than a copy.
     */
    public void setScreenSize(ScreenSize screenSize) {
        this.screenSize = screenSize;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
