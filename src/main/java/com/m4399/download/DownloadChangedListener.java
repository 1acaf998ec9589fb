/*
 * Callback told when a download is added or removed, or changes status or progress.
 */
package com.m4399.download;

public interface DownloadChangedListener {

	/**
	 * 下载任务状态跟进度改变后，更新数据
	 * @param model
	 */
	public void onDownloadChanged(DownloadChangedKind kind, DownloadModel model);
}
