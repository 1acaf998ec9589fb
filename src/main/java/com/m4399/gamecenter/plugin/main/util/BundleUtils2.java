/*
 * Reads a Bundle value as text. It returns an empty string when the bundle is null, the key is
 * absent or the value is null, and applies String.valueOf to values that are not strings.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.Bundle;

public class BundleUtils2 {
	/**
	 * 获取字符串值
	 * 
	 * @param key 唯一key
	 * @return 存在则返回对应字符串值，否则返回空字符串
	 */
	public static String getString(Bundle bundle, String key) {
		String str = "";
		if(bundle != null && bundle.containsKey(key)) {
			Object obj = bundle.get(key);
			if(obj != null) {
				if(obj instanceof String) {
					str = (String) obj;
				} else {
					str = String.valueOf(obj);
				}
			}
		}
		return str;
	}
}
