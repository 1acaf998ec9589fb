/*
 * Shared string constants for the download module: PATCH is the file-name marker that
 * PatchInstaller strips to name a merged APK, and DOWNLOAD_DATABASE is the manifest meta-data key
 * DownloadDatabaseAccess reads for the database name.
 */
package com.m4399.download.constance;

public class Constants {

	/** 补丁文件名中的标记 */
	public static final String PATCH = "-patch";

	public static final String DOWNLOAD_DATABASE = "DOWNLOAD_DATABASE";
	public static final String ALLOW_DOWNLOAD_PROCESS = "ALLOW_DOWNLOAD_PROCESS";

	public static final String TAG_DWNLOAD_CHANGED = "tag.download.changed";
	public static final String TAG_DOWNLOAD_COMPLETED = "tag.download.completed";
	public static final String TAG_DOWNLOAD_BEGIN = "tag.download.begin";
	public static final String TAG_APK_CHANGED = "tag.apk.changed";
	public static final String TAG_DOWNLOAD_LOG="tag.download.log";
}
