/*
 * Int codes for where a download came from, each mapped to a storage sub-directory.
 */
package com.m4399.download;

public class DownloadSource {

	public static final int MARKET = 0;
	public static final int APP = 1;
	public static final int PLUGIN = 2;

	public static final int APPUPGRADE = 3;
	/** 非以上定义的下载来源 */
	public static final int OTHER = -1;

	/**
	 * MARKET and APP share /bazaar, and OTHER and any unknown code get /others.
	 */
	public static String getPathBySourcekind(int kind) {
		String catalog = null;
		switch (kind) {
		case MARKET:
		case APP:
			catalog = "/bazaar";
			break;
		case PLUGIN:
			catalog = "/plugin";
			break;
		case APPUPGRADE:
			catalog = "/upgrade";
			break;
		default:
			catalog = "/others";
		}
		return catalog;
	}
}
