/*
 * Opens the four private SharedPreferences files the statistics code uses, one each for version
 * info, send settings, general settings such as the app key, and the device id.
 */
package com.m4399.stat.report;

import android.content.Context;
import android.content.SharedPreferences;

public class StatPreferences {

	public static SharedPreferences getVersionInfoPrefs(Context ctx) {
		return ctx.getSharedPreferences("MyAnalytics_VERSION_INFO", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSendConfigPrefs(Context ctx) {
		return ctx.getSharedPreferences("MyAnalytics_send_config", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getGeneralConfigPrefs(Context ctx) {
		return ctx.getSharedPreferences("MyAnalytics_general_config", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getDeviceIdPrefs(Context ctx) {
		return ctx.getSharedPreferences("MyAnalytics_device_id", Context.MODE_PRIVATE);
	}

}
