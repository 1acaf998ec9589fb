/*
 * Converts download tasks between in-memory DownloadModel objects and rows of the download
 * database. It builds new models from a caller's description, reads models from cursor rows,
 * writes them back as ContentValues for insert or update, and copies rows across from an older
 * database cursor. It also works out the directory a task is saved to and formats progress text.
 * The methods marked static synchronized share the DownloadInfoHelper class lock, so cursor reads,
 * inserts and updates made through them never overlap.
 */
package com.m4399.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.download.database.DownloadDatabaseAccess;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 下载帮助类
 */
public class DownloadInfoHelper {

	/**
	 * 创建下载模型，任一参数为空时返回null
	 */
	public static DownloadModel createDownloadTask(IDownloadModel downloadModel, OnPrepareListener iOnPrepare) {
		// A null model or a null listener gives null instead of a half-built task.
		if (downloadModel == null || iOnPrepare == null)
			return null;
		
		// Size, package, icon, URL and MD5 come from the description; storage type and priority
		// come from the listener; the creation time is set to now.
		DownloadModel downloadTask = new DownloadModel();
			downloadTask.setTotalBytes(downloadModel.getDownloadSize());
			downloadTask.setPackageName((downloadModel.getPackageName()));
            // The pattern removes the characters : * ? \ < / from the name, so "a:b/c" becomes
            // "abc"; a null or empty name leaves the app name unset.
            if(!TextUtils.isEmpty(downloadModel.getAppName())) {
                downloadTask.setAppName(downloadModel.getAppName().replaceAll("[:*?\\\\</]", ""));
            }
			downloadTask.setIconUrl((downloadModel.getIconUrl()));
			downloadTask.setStorageType(iOnPrepare.getStorageType());
			downloadTask.setCreateDate(System.currentTimeMillis());
			downloadTask.setPriority(iOnPrepare.getDownloadPriority());
			downloadTask.setDownloadUrl(downloadModel.getDownloadUrl());
			downloadTask.setDownloadMd5(downloadModel.getDownloadMd5());
		// Each optional capability interface is checked on its own, so a model that implements
		// several of them gets every matching field copied.
		if (downloadModel instanceof IAppDownloadModel) {
			downloadTask.setStatFlag(((IAppDownloadModel) downloadModel).getStatFlag());
		}
		if (downloadModel instanceof IDownloadPatchModel) {
			downloadTask.setIsPatch(((IDownloadPatchModel) downloadModel).isPatch() ? true : false);
		}
		if (downloadModel instanceof IUpgradeDownloadModel) {
			downloadTask.setIsUpgrade(true);
		}
		if (downloadModel instanceof IVisibleDownloadModel) {
			downloadTask.setVisibility(((IVisibleDownloadModel) downloadModel).getVisible());
		}
		if (downloadModel instanceof ISourceDownloadModel) {
			downloadTask.setSource(((ISourceDownloadModel) downloadModel).getDownloadSource());
		}
		return downloadTask;
	}

	/**
	 * 从游标当前行加载下载模型
	 */
	synchronized static DownloadModel loadDownloadModel(Cursor cursor) {
		// Every setter runs between beginInitial and endInitial, the same bracketing
		// saveOldDownldInfo uses when it builds a model.
		DownloadModel downloadModel = new DownloadModel();
		downloadModel.beginInitial();
		//数据库主键
		downloadModel.setId(getLongColumn(cursor, "_id"));
		//下载地址
		downloadModel.setDownloadUrl(getStringColumn(cursor, downloadModel.getDownloadUrl(), "url"));
		//下载完成是否安装 
		downloadModel.setAutoInstall(getBooleanColumn(cursor, "auto_install"));

		//本地文件名
		downloadModel.setFileName(getStringColumn(cursor, downloadModel.getFileName(), "path"));
		//mimeType
		downloadModel.setMimeType(getStringColumn(cursor, downloadModel.getMimeType(), "mimetype"));

		downloadModel.setVisibility(getIntColumn(cursor, "visibility"));
		// Status is set with a false second argument. A row saved as UnpackPPKing is then moved to
		// UnpackPPKReady, so a task does not come back in the middle-of-unpacking state.
		downloadModel.setStatus(getIntColumn(cursor, "status"), false);
		if(downloadModel.getStatus() == DownloadStatus.UnpackPPKing) {
			downloadModel.setStatus(DownloadStatus.UnpackPPKReady, false);
		}
		downloadModel.setStatSource(getIntColumn(cursor, "stat_source"));
		downloadModel.setStatFlag(getStringColumn(cursor, downloadModel.getStatFlag(), "stat_flag"));
		downloadModel.setExtras(getStringColumn(cursor, "", "extra"));
		// The source column is read here but only applied further down, after the title and
		// description.
		int source = getIntColumn(cursor, "source");
		downloadModel.setIsPatch(getBooleanColumn(cursor, "patch"));
		downloadModel.setDownloadMd5(getStringColumn(cursor, downloadModel.getPackageName(), "md5"));
		downloadModel.setIconUrl(getStringColumn(cursor, downloadModel.getIconUrl(), "iconUrl"));
		downloadModel.setLastMod(getLongColumn(cursor, "lastmod"));
		downloadModel.setTotalBytes(getLongColumn(cursor, "total_bytes"));
		downloadModel.setCurrentBytes(getLongColumn(cursor, "current_bytes"));
		downloadModel.setAppName(getStringColumn(cursor, downloadModel.getAppName(), "title"));
		downloadModel.setDescription(getStringColumn(cursor, downloadModel.getDescription(), "description"));
		downloadModel.setSource(source);
		downloadModel.setPackageName(getStringColumn(cursor, downloadModel.getPackageName(), "packagename"));
		downloadModel.setHeaderETag(getStringColumn(cursor, downloadModel.getHeaderETag(), "etag"));
		downloadModel.setCreateDate(getLongColumn(cursor, "createdate"));
		downloadModel.setPriority(getIntColumn(cursor, "priority"));
		downloadModel.setStorageType(getIntColumn(cursor, "storage"));
		downloadModel.setHost(getStringColumn(cursor, downloadModel.getHost(), "host"));
		downloadModel.endInitial();
		return downloadModel;
	}

	/**
	 * Returns -1 for a null model and throws IllegalArgumentException for an empty URL; otherwise
	 * it returns the row id from the database insert. The path, host and extra columns are not
	 * written here; updateInfo fills them in later.
	 */
	public synchronized static long insertDownloadInfo(DownloadModel download) {
		if (download == null)
			return -1;
		if (TextUtils.isEmpty(download.getDownloadUrl())) {
			throw new IllegalArgumentException("URL should not be empty");
		}

		long rowId;
		ContentValues values = new ContentValues();
		values.put("url", download.getDownloadUrl());
		values.put("mimetype", download.getMimeType());
		values.put("source", download.getSource());
		values.put("visibility", download.getVisibility());
		values.put("title", download.getAppName());
		values.put("packagename", download.getPackageName());
		values.put("md5", download.getDownloadMd5());
		values.put("iconUrl", download.getIconUrl());
		values.put("patch", download.isPatch());
		values.put("description", download.getDescription());
		values.put("stat_source", download.getStatSource());
		values.put("stat_flag", download.getStatFlag());

		values.put("status", download.getStatus());
		values.put("current_bytes", download.getCurrentBytes());
		values.put("total_bytes", download.getTotalBytes());
		values.put("lastmod", download.getLastMod());
		values.put("visibility", download.getVisibility());
		values.put("etag", download.getHeaderETag());
		values.put("createdate", download.getCreateDate());
		values.put("priority", download.getPriority());
		values.put("storage", download.getStorageType());
		values.put("auto_install", download.getAutoInstall());

		rowId = DownloadDatabaseAccess.getInstance().insert(DownloadDatabaseAccess.DOWNLOAD_CONTENT_URI, values);
		return rowId;
	}

	/**
	 * Writes the fields that change during a download to the row addressed by the model's own
	 * downloads URI; a null model does nothing. Fields set only at creation, such as title, md5
	 * and source, are not touched.
	 */
	public synchronized static void updateInfo(DownloadModel download) {
		if (null != download) {
			ContentValues values = new ContentValues();
			values.put("path", download.getFileName());
			values.put("etag", download.getHeaderETag());
			values.put("mimetype", download.getMimeType());
			values.put("status", download.getStatus());
			values.put("path", download.getFileName());
			values.put("current_bytes", download.getCurrentBytes());
			values.put("total_bytes", download.getTotalBytes());
			values.put("lastmod", download.getLastMod());
			values.put("visibility", download.getVisibility());
			values.put("host", download.getHost());
			values.put("url", download.getDownloadUrl());
			values.put("priority", download.getPriority());
			values.put("storage", download.getStorageType());
			// When the extras are null, no extra value is put, so the update leaves the stored
			// extra column as it was.
			JSONObject extras = download.getExtras();
			if (null != extras) {
				try {
					values.put("extra", extras.toString());
				} catch (Exception e) {
					Timber.e(e.toString());
				}
			}
			values.put("auto_install", download.getAutoInstall());
			values.put("auto_install", download.getAutoInstall());
			DownloadDatabaseAccess.getInstance().update(download.getDownloadsUri(), values, null, null, null);
		}
	}

	/**
	 * 从游标中获取字符串，defValue 不参与取值
	 */
	private static synchronized String getStringColumn(Cursor cursor, String defValue, String columnName) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, so
		// loading a row fails on a schema without it.
		String result = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
		return result;
	}

	/**
	 * Any stored value above zero reads as true: 1 gives true, while 0 or a negative value gives
	 * false.
	 */
	private static boolean getBooleanColumn(Cursor cursor, String columnName) {
		Short result = cursor.getShort(cursor.getColumnIndexOrThrow(columnName));

		return (result > 0);
	}

	private static Integer getIntColumn(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
	}

	private static Long getLongColumn(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
	}

	/**
	 * 构建保存文件路径
	 */
	public static File buildDownloadPath(DownloadModel downloadTask) {
		// A null task gives null, with no directory worked out.
		if (downloadTask == null)
			return null;

		File downloadPath;
		int storagetype = downloadTask.getStorageType();
		String basePath = "";
		// Storage types 1 and 2 both use the app path and 0 uses the app cache path; any other
		// value leaves basePath as the empty string.
		switch (storagetype) {
		case 1:
			basePath = StorageManager.getAppPath();
			break;
		case 2:
			basePath = StorageManager.getAppPath();
			break;
		case 0:
			basePath = StorageManager.getAppCachePath();
			break;
		}
		// The subdirectory is chosen by the task's source kind and joined to the base path.
		String downTypePath = DownloadSource.getPathBySourcekind(downloadTask.getSource());
		String path = StorageManager.createLivestrongPath(basePath, downTypePath, 0);
		downloadPath = new File(path);
		// Only cache-storage directories have their permissions changed through chmodAppCacheFile.
		if (storagetype == 0) {
			FileUtils.chmodAppCacheFile(downloadPath);
		}
		return downloadPath;
	}

	/**
	 * 生成“已下载大小/文件大小”文本。
	 * 
	 * @param downloadCurrentBytes
	 *            当前已经下载字节数。
	 * @param fileSize
	 *            需要下载文件大小。
	 */
	public static String calculateRemainBytes(long downloadCurrentBytes, long fileSize) {
		String remain;

		// The total and the downloaded amount use different formatters, so the two halves of
		// "downloaded/total" may not have the same number of decimal places.
		String totalStr = StringUtils.formatByteSize(fileSize);
		String downloadSizeStr = StringUtils.formatByteSizeWithTowScale(downloadCurrentBytes);

		// With fileSize 0 the result is "" even if bytes have already been downloaded.
		if (fileSize != 0) {
			remain = downloadSizeStr + "/" + totalStr;
		} else {
			remain = "";// 不知道文件大小时不显示
		}
		return remain;
	}

	/**
	 * 返回数据库中的任务信息
	 */
	public static List<DownloadModel> loadDatabaseDownloads() {
		// A null cursor gives an empty list, never null.
		List<DownloadModel> downloadTaskList = new ArrayList<DownloadModel>();
		Cursor cursor = DownloadDatabaseAccess.getInstance().syncQuery(DownloadDatabaseAccess.DOWNLOAD_CONTENT_URI, null, null, null, null);

		if (cursor != null) {
			try {
				// On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
				// runs.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					DownloadModel downloadModel = loadDownloadModel(cursor);
					downloadTaskList.add(downloadModel);
				}
			} finally {
				// The cursor is closed in finally, so a row that throws while loading does not
				// leak it.
				cursor.close();
			}
		}
		return downloadTaskList;
	}

	/**
	 * 保存老版本的下载信息
	 * 
	 * @param cursor
	 *            老版本的游标
	 * @param packageName
	 *            当前应用包名
	 * @param handler
	 *            写入数据库的回调
	 */
	public static DownloadModel saveOldDownldInfo(Cursor cursor, String packageName, ThreadCallback handler) {
		// Reads the cursor's current row only; the caller moves the cursor.
		if (null == cursor) {
			return null;
		}

		DownloadModel model = null;
		// Unlike the loaders above, getColumnIndex returns -1 for a missing column rather than
		// throwing.
		String packageNameOld = cursor.getString(cursor.getColumnIndex("packagename"));
		int downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
		String downloadUrl = cursor.getString(cursor.getColumnIndex("url"));

		String filePath = cursor.getString(cursor.getColumnIndex("path"));

		// Only rows whose status is not 6, that have a URL, and whose package name is non-empty
		// and differs from packageName are copied; for example, a row for the current app's own
		// package returns null. packageName must be non-null because equals is called on it.
		if (downloadStatus != 6 && !TextUtils.isEmpty(downloadUrl) && !packageName.equals(packageNameOld)
				&& !TextUtils.isEmpty(packageNameOld)) {

			String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
			int source = cursor.getInt(cursor.getColumnIndex("source"));
			int visibility = cursor.getInt(cursor.getColumnIndex("visibility"));
			String appName = cursor.getString(cursor.getColumnIndex("title"));
			String md5 = cursor.getString(cursor.getColumnIndex("md5"));
			String iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
			// patch is true only when the stored value is exactly 1; any other value, 2 included,
			// gives false.
			boolean patch = false;
			if (cursor.getInt(cursor.getColumnIndex("patch")) == 1)
				patch = true;
			else
				patch = false;
			String description = cursor.getString(cursor.getColumnIndex("description"));
			int statSource = cursor.getInt(cursor.getColumnIndex("stat_source"));
			String statFlag = cursor.getString(cursor.getColumnIndex("stat_flag"));
			// Byte counts are read as int here, while loadDownloadModel reads them as long.
			int currentBytes = cursor.getInt(cursor.getColumnIndex("current_bytes"));
			int totalBytes = cursor.getInt(cursor.getColumnIndex("total_bytes"));
			long lastMod = cursor.getLong(cursor.getColumnIndex("lastmod"));
			String etag = cursor.getString(cursor.getColumnIndex("etag"));
			long createDate = cursor.getLong(cursor.getColumnIndex("createdate"));
			String host = cursor.getString(cursor.getColumnIndex("host"));
			int priority = cursor.getInt(cursor.getColumnIndex("priority"));

			ContentValues values = new ContentValues();
			values.put("url", downloadUrl);
			values.put("mimetype", mimeType);
			values.put("source", source);
			values.put("visibility", visibility);
			values.put("title", appName);
			values.put("packagename", packageNameOld);
			values.put("md5", md5);
			values.put("iconUrl", iconUrl);
			values.put("patch", patch);
			values.put("description", description);
			values.put("stat_source", statSource);
			values.put("stat_flag", statFlag);

			values.put("status", downloadStatus);
			values.put("current_bytes", currentBytes);
			values.put("total_bytes", totalBytes);
			values.put("lastmod", lastMod);
			values.put("etag", etag);
			values.put("createdate", createDate);
			values.put("host", host);
			values.put("priority", priority);
			// The old row's storage and auto-install values are not copied; storage is always 1
			// and auto_install always true.
			values.put("storage", 1);
			values.put("auto_install", true);
			values.put("path", filePath);
			// The insert goes through the callback variant with handler, and the model below is
			// built whatever the insert's outcome, so it carries no row id.
			DownloadDatabaseAccess.getInstance().insert(DownloadDatabaseAccess.DOWNLOAD_CONTENT_URI, values, handler);

			// The returned model mirrors exactly the values just written to ContentValues.
			model = new DownloadModel();
			model.beginInitial();
			model.setDownloadUrl(downloadUrl);
			model.setMimeType(mimeType);
			model.setSource(source);
			model.setVisibility(visibility);
			model.setAppName(appName);
			model.setPackageName(packageNameOld);
			model.setDownloadMd5(md5);
			model.setIconUrl(iconUrl);
			model.setIsPatch(patch);
			model.setDescription(description);
			model.setStatSource(statSource);
			model.setStatFlag(statFlag);
			model.setStatus(downloadStatus,false);
			model.setCurrentBytes(currentBytes);
			model.setTotalBytes(totalBytes);
			model.setLastMod(lastMod);
			model.setHeaderETag(etag);
			model.setCreateDate(createDate);
			model.setPriority(priority);
			model.setStorageType(1);
			model.setAutoInstall(true);
			model.setFileName(filePath);
			model.endInitial();
		}
		return model;
	}
}
