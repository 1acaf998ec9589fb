/*
 * Download-related settings, each naming a preference key, its value type and a default value.
 * Each default's boxed type matches its declared value type, for example Integer 300 for the speed
 * threshold and Boolean true for wifi download.
 */
package com.m4399.download;

import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.config.ISysConfigKey;

public enum DownloadConfigKey implements ISysConfigKey {
	/** 下载速度阈值 **/
	DOWNLOAD_SPEED_THRESHOLD("pref.download.speed.threshold", ConfigValueType.Integer, 300),
	/** 下载响应阈值 **/
	DOWNLOAD_RESPONSE_THRESHOLD("pref.download.response.threshold", ConfigValueType.Integer, 1000),
	/**显示版本**/
	APP_DISPLAY_VERSION("pref.app.dispaly.version", ConfigValueType.String, ""),
	/**劫持类型**/
	KIDNAP_DO_KIND("pref.kidnap.do.kind", ConfigValueType.Integer, 0),
	/** 是否wifi下载 **/
    IS_WIFI_DOWNLOAD("pref.wifi.download", ConfigValueType.Boolean, true),
	/**安装位置**/
	ROOT_INSTALL_LOCATION_INDEX("pref.install.location.index", ConfigValueType.Integer, 2),
	/**删除安装包**/
	IS_PACKAGE_AUTOCLEAR("pref.package.autoclear", ConfigValueType.Boolean, true),
	/**打开静默安装模式**/
	IS_OPEN_ROOT_INSTALL("prfe.settings.install.slient", ConfigValueType.Boolean, false);

    private String key;
	private ConfigValueType valueType;
    private Object defaultValue;

	/**
	 * defaultValue is an Object, so nothing here checks it against valueType, and a new constant
	 * must supply a matching boxed value.
	 */
	private DownloadConfigKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
		this.valueType = valueType;
        this.defaultValue = defaultValue;
	}

	public ConfigValueType getValueType() {
		return valueType;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}
}
