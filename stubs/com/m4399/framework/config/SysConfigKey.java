package com.m4399.framework.config;

import android.os.Build;

/**
 * Stands in for the host's framework: the host's own settings, read and written through
 * {@link Config}.
 */
public enum SysConfigKey implements ISysConfigKey {
    UNIQUEID("sys.device.uniqueid", ConfigValueType.String, ""),
    APP_UDID("sys.app.udid", ConfigValueType.String, ""),
    DEVICE_NAME("sys.device.name", ConfigValueType.String, Build.MODEL),
    DEVICE_IS_EMULATOR("sys.device.is.emulator", ConfigValueType.String, ""),
    GPU_TYPE("sys.device.gpu.type", ConfigValueType.Integer, 0),
    GPU_VERSION("sys.device.gpu.version", ConfigValueType.Integer, 0),
    AUTH_LOGIN_CODE("sys.auth.login.code", ConfigValueType.String, ""),
    AUTH_LOGIN_TOKEN("sys.auth.login.token", ConfigValueType.String, ""),
    AUTH_PAUTH("sys.auth.pauth", ConfigValueType.String, ""),
    AUTH_USER_ID("sys.auth.user.id", ConfigValueType.String, ""),
    /** "online", "t2" or "test". */
    HTTP_ENVIRONMENT("sys.http.environment", ConfigValueType.String, "online"),
    SETTING_HTTPS_TOGGLE("sys.setting.https.toggle", ConfigValueType.Boolean, false),
    IS_CLOSE_SIM_KA_TEST("sys.close.sim.ka.test", ConfigValueType.Boolean, false),
    IS_PREVIEW_MODE("sys.preview.mode", ConfigValueType.Boolean, false),
    IS_REPORT_ERROR_LOG("sys.report.error.log", ConfigValueType.Boolean, false),
    IS_WIFI_LOAD_IMAGE("sys.wifi.load.image", ConfigValueType.Boolean, false),
    /** 0 puts downloads on internal storage first, else on the external card first. */
    STORAGE_PRIORITY("sys.storage.priority", ConfigValueType.Integer, 0),
    GETUI_PUSH_ID("sys.push.getui.id", ConfigValueType.String, ""),
    XIAOMI_PUSH_ID("sys.push.xiaomi.id", ConfigValueType.String, ""),
    IS_OPEN_PUSH_4399("sys.push.open.4399", ConfigValueType.Boolean, true),
    IS_OPEN_PUSH_GETUI("sys.push.open.getui", ConfigValueType.Boolean, true),
    IS_OPEN_PUSH_XIAOMI("sys.push.open.xiaomi", ConfigValueType.Boolean, true),
    TRAFFIC_OPEN_APP("sys.traffic.open.app", ConfigValueType.Long, 0L),
    TRAFFIC_LOAD_RECOMMEND("sys.traffic.load.recommend", ConfigValueType.Long, 0L),
    TRAFFIC_BTN_START("sys.traffic.btn.start", ConfigValueType.Long, 0L),
    TRAFFIC_BTN_STOP("sys.traffic.btn.stop", ConfigValueType.Long, 0L);

    private final String key;
    private final ConfigValueType valueType;
    private final Object defaultValue;

    SysConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
