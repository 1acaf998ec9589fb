/*
 * Keeps the process-wide set of download tasks keyed by package name. It starts, pauses, resumes
 * and cancels tasks through HttpDownloadRequestHelper and DownloadDatabaseAccess, and reacts to
 * package install and removal events and to network changes. A lazily created singleton registers
 * itself on RxBus and on the network observable when constructed. Stored tasks are loaded from the
 * database only in the process named by manifest metadata. Changes are announced on
 * "tag.download.changed", except during initDownloadData, when the initializing flag silences
 * them.
 */
package com.m4399.download;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.download.database.DownloadDatabaseAccess;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;

import java.io.File;
import java.util.Collection;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DownloadManager {

	/**
	 * Holds one task per package name; adding a second task for a package already present does not
	 * replace the first.
	 */
	private ArrayMap<String, DownloadModel> downloads = new ArrayMap<String, DownloadModel>();
	private DistinctArrayList<DownloadModel> tasks = new DistinctArrayList<DownloadModel>();
	/**
	 * True only while initDownloadData runs; notifyDownloadChanged checks it to drop events.
	 */
	private boolean initializing;
	private static DownloadManager instance;

	/**
	 * Registering on RxBus is what lets onApkChanaged receive "tag.apk.changed" events; network
	 * updates are handled on the main thread.
	 */
	private DownloadManager() {
		RxBus.get().register(this);
		NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<NetworkStats>() {
					@Override
					public void call(NetworkStats networkStats) {
						onNetworkChanged(networkStats);
					}
				});
	}

	/**
	 * The first call creates the instance through initDownloadManager; later calls return it
	 * directly.
	 */
	public static DownloadManager getInstance() {
		if (instance == null) {
			initDownloadManager();
		}
		return instance;
	}

	/**
	 * The null check is repeated inside the class lock, so two first callers cannot build two
	 * instances.
	 */
	public static void initDownloadManager() {
		synchronized (DownloadManager.class) {
			if (instance == null) {
				instance = new DownloadManager();
				// 没有在单独的下载进程中，就不初始化数据
				if (isInDownloadProcess()) {
					instance.initDownloadData();
				}
			}
		}
	}

	/**
	 * Returns the internal map itself, so callers see the live tasks and can change them.
	 */
	public ArrayMap<String, DownloadModel> getDownloads() {
		return downloads;
	}

	/**
	 * Counts tasks that report isRuningTask and have visibility 1.
	 */
	public int getRuningSize() {
		int runningTaskNum = 0;
		for (DownloadModel model : downloads.values()) {
			if (model.isRuningTask() && model.getVisibility() == 1) {
				runningTaskNum++;
			}
		}
		return runningTaskNum;
	}

	/**
	 * Feeds every task, running or not, to calculateRunningTask and returns the accumulated
	 * storage object.
	 */
	public RunningTaskStorage getRunningTaskAllocMemory() {
		RunningTaskStorage storage = new RunningTaskStorage();
		for (DownloadModel model : downloads.values()) {
			storage.calculateRunningTask(model);
		}
		return storage;
	}

	/**
	 * Exceptions from posting are printed and swallowed, so a failing subscriber cannot break the
	 * caller's state change.
	 */
	synchronized void notifyDownloadChanged(DownloadModel model, DownloadChangedKind cid) {
		if (!initializing) {
			try {
                RxBus.get().post("tag.download.changed",new NotifDownloadChangedInfo(model, cid));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public DownloadModel getDownloadInfo(String packageName) {
		return downloads.get(packageName);
	}
	
	/**
	 * 添加另一个下载任务
	 * @param downloadModel
	 */
	public synchronized void addDownloadTask(DownloadModel downloadModel) {

		// A null model is ignored; an empty URL throws before anything is stored.
		if(downloadModel!=null){
			if (TextUtils.isEmpty(downloadModel.getDownloadUrl())) {
				throw new IllegalArgumentException("URL should not be empty");
			}
			// Only a package not yet in the map is stored, written to the database and announced.
			// The row id is kept only when it is 0 or more.
			if (!downloads.containsKey(downloadModel.getPackageName())) {
				downloads.put(downloadModel.getPackageName(), downloadModel);
				long rowId = DownloadInfoHelper.insertDownloadInfo(downloadModel);
				
				if (rowId >= 0) {
					downloadModel.setId(rowId);
				}
				notifyDownloadChanged(downloadModel, DownloadChangedKind.Add);
			}
			// The request is sent even when the package was already present, using the passed
			// model rather than the stored one.
			HttpDownloadRequestHelper.getInstance().request(downloadModel);
		}
		 
	}

	/**
	 * 保存老版本的下载信息
	 * @param cursor 老版本的游标
	 */
	public synchronized void saveDownloadFromOldDb(Cursor cursor) {
		
		DownloadModel downloadTask = null;
		// Walks every row of the old cursor; rows that saveOldDownldInfo rejects give null and are
		// skipped.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			//备份老版本下载的数据库信息
			downloadTask= DownloadInfoHelper.saveOldDownldInfo(cursor, BaseApplication.getApplication().getPackageName(), null);
			if(null != downloadTask) {
				downloads.put(downloadTask.getPackageName(), downloadTask);
				int status = downloadTask.getStatus();
				// Only tasks with status 0, 1, 7, 12 or 13 are restarted right away; the others
				// are just kept in the map.
				switch (status) {
				case 0:
				case 1:
				case 7:
				case 12:
				case 13:
					HttpDownloadRequestHelper.getInstance().request(downloadTask);
					break;
				default:
					break;
				}
			}
			cursor.moveToNext();
		}
		// One Add notification is sent after the loop, carrying the model from the last row
		// processed.
		notifyDownloadChanged(downloadTask, DownloadChangedKind.Add);
	}

	/**
	 * 暂停下载任务
	 * @param downloadModel 下载任务
	 * @return
	 */
	public synchronized boolean pauseDownload(DownloadModel downloadModel) {
		if (downloadModel != null) {
			 
			// A task without a response handler has no live request to stop, so it returns false.
			DownloadResponseHandler handler = downloadModel.getResponseHandler();
			if (handler != null) {

				int status = downloadModel.getStatus();
				// Only status codes 0, 1 and 2 can be paused. The status is set to Pausing before
				// handler.cancel(), so the handler can see the pause state while it cancels.
				if (status == 1 || status == 0
						|| status == 2) {
					downloadModel.setStatus(DownloadStatus.Pausing);
					handler.cancel();
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 继续下载
	 * @param downloadModel 下载任务
	 * @return
	 */
	public synchronized boolean resumeDownload(DownloadModel downloadModel) {
		if (downloadModel != null) {
			
			int status = downloadModel.getStatus();
			// Only status codes 3, 7 and 8 can resume. The task is reset to Pending and handed
			// back to HttpDownloadRequestHelper.
			if (status == 3 ||
					status == 7 ||
					status == 8){
				downloadModel.setStatus(DownloadStatus.Pending);
				HttpDownloadRequestHelper.getInstance().request(downloadModel);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same as the two-argument form with deleteFile true, so the downloaded files are removed.
	 */
	public synchronized boolean cancelDownload(DownloadModel downloadModel) {
		return cancelDownload(downloadModel, true);
	}

	/**
	 * 停止下载任务
	 * @param downloadModel 下载任务
	 * @param deleteFile 是否删除文件
	 * @return
	 */
	public synchronized boolean cancelDownload(DownloadModel downloadModel, boolean deleteFile) {
		if (downloadModel == null) {
			return false;
		}

		/*
		 * 任务存在时才取消。
		 */
		if (downloads.containsKey(downloadModel.getPackageName())) {

			downloadModel.setStatus(DownloadStatus.Cancel);

			downloads.remove(downloadModel.getPackageName());
			DownloadDatabaseAccess.getInstance().delete(downloadModel.getDownloadsUri(), null, null, null);
			DownloadResponseHandler handler = downloadModel.getResponseHandler();
			if (null != handler) {
				handler.cancel();
			}
			
			// With a handler, file deletion is left to it; without one, the main file and any file
			// stored under the "log_file" extra are deleted directly.
			if (deleteFile) {
				if (handler != null) {
					handler.deleteDownloadFiles(downloadModel);
				} else {
					FileUtils.deleteFile(downloadModel.getFileName());
					FileUtils.deleteFile((String)downloadModel.getExtra("log_file"));
				}
			}
			
			notifyDownloadChanged(downloadModel, DownloadChangedKind.Remove);
			return true;
		}
		return false;
	}

	private void handlePackageAdded(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		DownloadModel download = getDownloadInfo(packageName);

		// Returns unless the task is IsInstalling, Success or UnInstalled; && binds tighter than
		// ||, so a null task also returns.
		if (download == null || download.getStatus() != DownloadStatus.IsInstalling
				&& download.getStatus() != DownloadStatus.Success
				&& download.getStatus() != DownloadStatus.UnInstalled) {
			return;
		}

		// Example: with auto-clear off and another app's package, the status becomes 5 and the APK
		// is kept; with auto-clear on, or for this app's own package, the APK is deleted and the
		// status becomes 11.
		int Status = 5;
		Boolean isAutoClear = (Boolean) Config.getValue(DownloadConfigKey.IS_PACKAGE_AUTOCLEAR);
		// 开启自动清理或安装的是本应用自身时，删除安装包
		Context context = BaseApplication.getApplication();
		if (isAutoClear || packageName.equals(context.getPackageName())) {
			FileUtils.deleteFile(download.getFileName());
			Status = 11;
		}
		download.setStatus(Status);
		DownloadInfoHelper.updateInfo(download);
	}

	private void handlePackageRemoved(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return;
		}

		DownloadModel download = getDownloadInfo(packageName);

		// Only tasks that report isInstalledTask are affected by a removal.
		if (download == null || !download.isInstalledTask()) {
			return;
		}
		// APK文件还存在时只更新状态，否则移除任务
		File apkFile = new File(download.getFileName());
		// If the APK file is still present, the task goes back to Success so it can be installed
		// again; otherwise cancelDownload drops the task and its database row.
		if (apkFile.exists()) {
			download.setStatus(DownloadStatus.Success);
		} else {
			cancelDownload(download);
		}
	}

	@Subscribe(tags = {@Tag("tag.apk.changed")})
	public void onApkChanaged(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			String dataString = intent.getDataString();
			// The package name is the text after the first colon, so "package:com.example.app"
			// gives "com.example.app".
			String packageName = dataString.substring(dataString.indexOf(":") + 1);
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				handlePackageAdded(packageName);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				handlePackageRemoved(packageName);

			}
		}
	}


	/**
	 * 判断是否在多进程 里面的下载进程
	 * @return
	 */
	private static boolean isInDownloadProcess() {
		// Returns true only when the manifest meta-data ALLOW_DOWNLOAD_PROCESS is non-empty and
		// equals the name of the process with this pid.
		Context application = BaseApplication.getApplication();
		// 从Manifest 中获取数据
		String allowDownloadProcess = "";
		try {
			PackageManager packageManager = application.getPackageManager();
            //GET_META_DATA, 要加下 否则metaData为空
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA);
			if (applicationInfo.metaData != null) {
				Object value = applicationInfo.metaData.get("ALLOW_DOWNLOAD_PROCESS");
				allowDownloadProcess = (String) value;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(allowDownloadProcess)) {
			return false;
		}

		// 当前进程
		ActivityManager.RunningAppProcessInfo currentRunningProcess = null;
		ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// If the process list is null, or this pid is not in it, the result is false, so no data
		// is loaded.
		if (list == null) {
			return false;
		}

		int pid = android.os.Process.myPid();
		for (final ActivityManager.RunningAppProcessInfo process : list) {
			if (process.pid == pid) {
				currentRunningProcess = process;
				break;
			}
		}

		if (currentRunningProcess == null) {
			return false;
		}

		if (allowDownloadProcess.equals(currentRunningProcess.processName)) {
			return true;
		}
		return false;
	}

	// 初始化代码，先取cursor再添加task
	public synchronized void initDownloadData() {
		// Clears the map and rebuilds it from the database, with notifications silenced until the
		// loop ends.
		initializing = true;
		downloads.clear();
		List<DownloadModel> downloadTasks = DownloadInfoHelper.loadDatabaseDownloads();
		if (downloadTasks != null && downloadTasks.size() > 0) {
			for (DownloadModel downloadModel : downloadTasks) {
				
				// 本地是否带自己的包
				if (BaseApplication.getApplication().getPackageName()
						.equals(downloadModel.getPackageName())) {

					if (!TextUtils.isEmpty(downloadModel.getFileName())) {
						File apk = new File(downloadModel.getFileName());
						if (apk.exists()) {
							// 判断版本
							if ((BaseApplication.getApplication().getStartupConfig().getVersionCode() == getApkVersionCode(downloadModel
									.getFileName()))) {
								// When this app's own saved APK has the running version code, it
								// is handed to handlePackageAdded and then taken out of the map.
								downloads.put(downloadModel.getPackageName(), downloadModel);
								// handlePackageAdded looks the task up through getDownloadInfo, so
								// the task must be in the map for that call to find it.
								handlePackageAdded(BaseApplication.getApplication().getPackageName());
								downloads.remove(downloadModel.getPackageName());
								continue;
							}
						}
					}
				}

				// Rows without a package name or URL are not loaded into the map.
				if (TextUtils.isEmpty(downloadModel.getPackageName()) || TextUtils.isEmpty(downloadModel.getDownloadUrl()))
					continue;

				downloads.put(downloadModel.getPackageName(), downloadModel);
				int status = downloadModel.getStatus();
				switch (status) {
				// Tasks with status 5 or 11 whose package is no longer installed go through
				// handlePackageRemoved, which either resets them to Success or cancels them.
				case 5:
				case 11:
					if (!ApkInstallHelper.checkInstalled(downloadModel.getPackageName())) {
						handlePackageRemoved(downloadModel.getPackageName());
					}
					break;
				// Tasks with status 0, 1, 7, 12 or 13 are restarted, the same set
				// saveDownloadFromOldDb restarts.
				case 0:
				case 1:
				case 7:
				case 12:
				case 13:
						// 交由HttpDownloadRequestHelper下载
						HttpDownloadRequestHelper.getInstance().request(downloadModel);
					break;
				}
			}
		}
		initializing = false;
	}

	/**
	 * 获取apk文件的versionCode，失败时返回0
	 * 
	 * @param apkPath
	 * @return
	 */
	public static int getApkVersionCode(String apkPath) {
		int versionCode = 0;
		PackageManager pm;
		try {
			pm = BaseApplication.getApplication().getPackageManager();
			// getPackageArchiveInfo returns null for an unreadable archive; the dereference then
			// throws, the exception is caught, and 0 is returned.
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 1);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 网络切换时暂停或恢复等待WiFi的任务
	 */
	private void onNetworkChanged(NetworkStats info) {
		// Runs only when the WiFi-only setting is on and DownloadHelper.isMobileNetDownload is
		// false.
		if ((Boolean) Config.getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD)) {
			if (!DownloadHelper.isMobileNetDownload) {

				Collection<DownloadModel> downloads = getDownloads().values();
				if (info.networkMobile()) {
					for (DownloadModel download : downloads) {
						// On a mobile network, every running task except those with priority 1 is
						// paused. Only Runing or Pending tasks are tagged wait_wifi first, so only
						// those restart later.
						if (download.getPriority() != 1 && download.isRuningTask()) {
							if (download.getStatus() == DownloadStatus.Runing
									|| download.getStatus() == DownloadStatus.Pending) {
								download.putExtra("wait_wifi", 1);
							}
							pauseDownload(download);
						}
					}
				} else if (info.checkIsWifi()) {
					// On WiFi, each task whose wait_wifi extra reads true has the flag cleared, is
					// set to Pending and is requested again.
					for (DownloadModel download : downloads) {
						if (JSONUtils.getBoolean("wait_wifi", download.getExtras())) {
							download.putExtra("wait_wifi", 0);
							download.setStatus(DownloadStatus.Pending);
							HttpDownloadRequestHelper.getInstance().request(download);
						}
					}
				}
			}
		}
	}
}
