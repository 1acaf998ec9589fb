/*
 * Keeps cached statistics data in the app's private storage: log bytes go in files named after the
 * package, the app key goes in shared preferences, and a separate directory is checked for pending
 * files. A single instance is created on the first getInstance call. Its constructor also sets the
 * static context and package name that every other method reads. loadCached throws away a file
 * over the size limit instead of returning it.
 */
package com.m4399.stat.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;

public final class StatCache {

	private static StatCache instance = null;

	private static long maxCacheAgeMillis = 14L * 24L * 3600L * 1000L;// 默认保存周期，2周

	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; loadCached deletes cached files larger than this.
	 */
	private static long maxCacheSizeBytes = 2 * 1024 * 1024L;// 默认最大缓存尺寸

	private CacheDir cacheDir;

	private static Context appContext;
	private static String packageName;

	public StatCache(Context context) {
		this.cacheDir = new CacheDir(context);
		appContext = context.getApplicationContext();
		packageName = context.getPackageName();
	}

	/**
	 * The context passed on the first call is the one kept; later arguments are ignored.
	 */
	public synchronized static StatCache getInstance(Context context) {
		if (instance == null) {
			instance = new StatCache(context);
		}
		return instance;
	}

	private static boolean isOversized(File file) {
		long size = file.length();

		// A missing file never counts as oversized.
		return file.exists() && (size > maxCacheSizeBytes);
	}

	public String getAppKey() {
		SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(appContext);
		return prefs == null ? null : prefs.getString("appkey", null);
	}

	public void setAppKey(String appKey) {
		SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(appContext);
		if (prefs != null) {
			prefs.edit().putString("appkey", appKey).apply();
		}
	}

	public void saveToFile(byte[] logs, String fileName) {
		try {
			File targetFile = new File(appContext.getFilesDir(), fileName);
			StringUtils2.writeBytesToFile(targetFile, logs);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	/**
	 * Returns null when the file is missing, oversized (it is then deleted) or unreadable; the
	 * stream is closed whether or not reading succeeds.
	 */
	public byte[] loadCached(int flag) {
		String fileName = "";
		if (flag == 0) {
			fileName = getCachedFileName();
		} else if (flag == 1) {
			fileName = getDailyLogFileName();
		}
		File f = new File(appContext.getFilesDir(), fileName);
		FileInputStream in = null;
		if (isOversized(f)) {
			f.delete();
		} else if (f.exists()) {
			try {
				in = appContext.openFileInput(fileName);
				return StringUtils2.readStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StringUtils2.closeQuietly(in);
			}
		}
		return null;
	}

	public void clearHeaderAndCached() {
		appContext.deleteFile(getHeaderFileName());
		appContext.deleteFile(getCachedFileName());
	}

	public void clearHeaderAndDailyLog() {
		appContext.deleteFile(getHeaderFileName());
		appContext.deleteFile(getDailyLogFileName());
	}

	/**
	 * 判断缓存里是否有日志文件
	 */
	public boolean hasCachedFiles() {
		return cacheDir.hasFiles();
	}

	public String getHeaderFileName() {
		return "statistics_agent_header_" + packageName;
	}

	public String getCachedFileName() {
		return "statistics_agent_cached_" + packageName;
	}

	public String getDailyLogFileName() {
		return "statistics_agent_cached_daily_send_log" + packageName;
	}

	public static class CacheDir {
		private final int maxFiles = 10;
		private File dir;
		private FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("fn");
			}
		};

		/**
		 * Uses the ".fn" subdirectory of the app's files directory, creating it if it is absent.
		 */
		public CacheDir(Context context) {
			this(context, ".fn");
		}

		public CacheDir(Context context, String dirName) {

			dir = new File(context.getFilesDir(), dirName);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdir();
			}
		}

		/**
		 * Counts every entry in the directory; a null listing from listFiles, as for a missing
		 * directory, gives false.
		 */
		public boolean hasFiles() {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				return true;
			}
			return false;
		}

	}

}
